import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure2 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure2(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleFullUpdate(event);
  }
}
