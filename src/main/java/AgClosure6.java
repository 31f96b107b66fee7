import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure6 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure6(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleDateRangeUpdate(event);
  }
}
