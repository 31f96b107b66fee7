/*
 * Serializable data holder for one indexed, labelled item with two corner points, weight, scale,
 * kind, an enabled flag and a tag.
 */
import java.io.Serializable;

class RecordEntry implements Serializable
    {
    int index;
    String label,text;
    float x0,y0,x1,y1,weight,scale;
    int kind;
    boolean enabled=true;
    String tag;
    }
