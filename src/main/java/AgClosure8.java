import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure8 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure8(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleStartDate(event);
  }
}
