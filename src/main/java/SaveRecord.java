/*
 * Holds one serializable row of values; clearText nulls title, notes and label, while the numbers
 * and the flag keep their values.
 */
import java.io.Serializable;

// 1銘柄の当日株価とポートフォリオの1行 (古いポートフォリオファイルは SaveRecord[] を保存している)
class SaveRecord implements Serializable {
    int code;
    String title;
    String notes;
    String label;
    float rating;
    float scale;
    float offset;
    float ratio;
    int level;
    float weight;
    float margin;
    boolean active;

    void clearText() {
        title = null;
        notes = null;
        label = null;
    }
}
