import java.io.Serializable;

// スクリーニング･シミュレーション条件の1項目 (ConditionTabs が作り RuleEvaluator が判定する)
class DisplayState implements Serializable {
  /**
   * Serializable: changing these fields changes the default serialized form.
   */
  int level = 0;
  boolean enabled = false;
  boolean active = true;
  int count;
  int limit;
  boolean done;
  float ratio;
}
