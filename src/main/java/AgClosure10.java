import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure10 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure10(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleRestore(event);
  }
}
