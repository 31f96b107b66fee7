import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AgClosure11 extends MouseAdapter {
  final DataUpdateDialog owner;

  AgClosure11(DataUpdateDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    owner.handleIndividualRebuild(event);
  }
}
