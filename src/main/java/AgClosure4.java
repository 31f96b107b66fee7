import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure4 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure4(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleIndividualUpdate(event);
  }
}
