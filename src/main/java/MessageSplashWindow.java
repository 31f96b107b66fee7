/*
 * Undecorated window that shows one centred message above a dark red strip carrying a
 * right-aligned notice. The constructor adds both labels to a BorderLayout content pane and drops
 * the message font to 9 points when the text is longer than 20 characters. It does not pack or
 * show the window itself.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class MessageSplashWindow extends JWindow
    {
    JLabel messageLabel,copyrightLabel;

    public MessageSplashWindow(String message)
        {
        getContentPane().setLayout(new BorderLayout(5,5));
        getContentPane().setSize(350,100);
        getContentPane().setForeground(Color.black);
        getContentPane().setBackground(new Color(248,231,255));

        messageLabel=new JLabel(message,SwingConstants .CENTER);
        messageLabel.setFont(new Font("Monospaced",Font.PLAIN,12));

            // long messages get a smaller font
            if (message.length()>20)
                messageLabel.setFont(new Font("Monospaced",Font.PLAIN,9));
            else
                messageLabel.setFont(new Font("Monospaced",Font.PLAIN,12));
        messageLabel.setForeground(Color.black);
        messageLabel.setBounds(20,100,300,10);

        copyrightLabel=new JLabel("Copyright Example Software",SwingConstants .RIGHT);
        copyrightLabel.setForeground(Color.white);
        copyrightLabel.setBackground(new Color(119,0,0));
        copyrightLabel.setFont(new Font("Monospaced",Font.PLAIN,9));
        // A JLabel is not opaque by default, so without this call the red background would not be
        // painted.
        copyrightLabel.setOpaque(true);
        getContentPane().add(messageLabel,BorderLayout.CENTER );
        getContentPane().add(copyrightLabel,BorderLayout.SOUTH );
        }
    /**
     * Because super is not called, registered window listeners also receive no events.
     */
    protected void processWindowEvent(WindowEvent event)
        {
        // all window events are ignored
        }
    /**
     * Clears both label references before the window's resources are released.
     */
    public void dispose()
        {
        messageLabel=null;
        copyrightLabel=null;
        super.dispose();
        }
    }
