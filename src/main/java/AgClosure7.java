import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure7 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure7(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleExternalLoad(event);
  }
}
