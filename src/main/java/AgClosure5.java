import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure5 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure5(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleFullRebuild(event);
  }
}
