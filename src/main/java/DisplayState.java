import java.io.Serializable;

// 表示設定
class DisplayState implements Serializable {
  int level = 0;
  boolean enabled = false;
  boolean active = true;
  int count;
  int limit;
  boolean done;
  float ratio;
}
