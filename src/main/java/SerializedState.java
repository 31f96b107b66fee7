/*
 * Bundle of display settings (title, fonts, colour, image, name and grid tables, values and flags)
 * moved field by field through object streams. writeState and readState must keep the same order
 * and types, because readState casts each object in turn. The image travels as PNG bytes, and
 * clear releases every reference.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

class SerializedState implements Serializable
    {
    int channelCount,startOffset,endOffset,mode,frameCount=0;
    boolean stereo=false,visible,active;
    int[] indexes;
    String title,names[],grid[][];
    Color color;
    float values[];
    Font font,fonts[];
    BufferedImage image;
    static final int
        KIND_NONE=0,KIND_TEXT=1,KIND_IMAGE=2,
        LIMIT=10,
        ALIGN_LEFT=0,ALIGN_CENTER=1,ALIGN_RIGHT=2;
    /**
     * Returns null when available() reports 0 bytes. Otherwise a complete record is expected, and
     * a shorter stream makes a read throw.
     */
    static SerializedState readState(ObjectInputStream stream) throws Exception
        {
        SerializedState state=null;
        if (stream.available()==0)
            return null;
        state=new SerializedState();
        state.frameCount=stream.readInt();
        state.stereo=stream.readBoolean();
        state.channelCount=stream.readInt();
        state.startOffset=stream.readInt();
        state.endOffset=stream.readInt();
        state.title=(String)stream.readObject();
        state.font=(Font)stream.readObject();
        state.color=(Color)stream.readObject();
        // BufferedImage is not Serializable, so the image is rebuilt from PNG bytes; a null array
        // means no image.
        byte[] png=(byte[])stream.readObject();
        state.image=png==null?null:ImageIO.read(new ByteArrayInputStream(png));
        state.names=(String[])stream.readObject();
        state.grid=(String[][])stream.readObject();
        state.fonts=(Font[])stream.readObject();
        state.values=(float[])stream.readObject();
        state.indexes=(int[])stream.readObject();
        state.mode=stream.readInt();
        state.visible=stream.readBoolean();
        state.active=stream.readBoolean();
        return state;
        }
    /**
     * The order here is the contract readState depends on. A new field has to go at the same
     * position in both methods.
     */
    void writeState(ObjectOutputStream stream) throws Exception
        {
        stream.writeInt(frameCount);
        stream.writeBoolean(stereo);
        stream.writeInt(channelCount);
        stream.writeInt(startOffset);
        stream.writeInt(endOffset);
        stream.writeObject(title);
        stream.writeObject(font);
        stream.writeObject(color);
        // png stays null when there is no image, so a null object fills the image slot that
        // readState expects.
        ByteArrayOutputStream png=null;
        if (image!=null)
            ImageIO.write(image,"png",png=new ByteArrayOutputStream());
        stream.writeObject(png==null?null:png.toByteArray());
        stream.writeObject(names);
        stream.writeObject(grid);
        stream.writeObject(fonts);
        stream.writeObject(values);
        stream.writeObject(indexes);
        stream.writeInt(mode);
        stream.writeBoolean(visible);
        stream.writeBoolean(active);
        }
    /**
     * Each array is emptied element by element before it is dropped, so any other holder of the
     * same arrays also sees nulls.
     */
    void clear()
        {
        title=null;
        font=null;
        color=null;
        image=null;
        if (this.names!=null)
            {
            for (int i=0;i<this.names.length;i++)
                this.names[i]=null;
            this.names=null;
            }
        if (grid!=null)
            {
            for (int i=0;i<grid.length;i++)
                if (grid[i]!=null)
                    {
                    for (int j=0;j<grid[i].length;j++)
                        grid[i][j]=null;
                grid[i]=null;
                    }
            grid=null;
            }
        if (fonts!=null)
            {
            for (int i=0;i<fonts.length;i++)
                fonts[i]=null;
            fonts=null;
            }
        values=null;
        indexes=null;
        }
    }
