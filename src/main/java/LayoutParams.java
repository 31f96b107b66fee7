/**
 * Holds index, mode, enabled flag, scale and offset values, with both scales defaulting to 1.
 */
class LayoutParams {

    int index = 0, mode;
    boolean enabled;
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    int offsetX;
    int offsetY = 0;

    LayoutParams() {
    }
}
