import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure9 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure9(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleBackup(event);
  }
}
