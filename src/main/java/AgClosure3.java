import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure3 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure3(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleCurrentFullUpdate(event);
  }
}
