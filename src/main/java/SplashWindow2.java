import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class SplashWindow2 extends JWindow
    {
    JLabel titleLabel,copyrightLabel;

    public SplashWindow2(String message)
        {
        getContentPane().setLayout(new BorderLayout(5,5));
        getContentPane().setSize(350,100);
        getContentPane().setForeground(Color.black);
        getContentPane().setBackground(new Color(248,231,255));

        titleLabel=new JLabel(message,SwingConstants .CENTER);
        titleLabel.setFont(new Font("Monospaced",0,12));

            // long messages get a smaller font
            if (message.length()>20)
                titleLabel.setFont(new Font("Monospaced",0,9));
            else
                titleLabel.setFont(new Font("Monospaced",0,12));
        titleLabel.setForeground(Color.black);
        titleLabel.setBounds(20,100,300,10);

        copyrightLabel=new JLabel("Copyright Example Software",SwingConstants .RIGHT);
        copyrightLabel.setForeground(Color.white);
        copyrightLabel.setBackground(new Color(119,0,0));
        copyrightLabel.setFont(new Font("Monospaced",0,9));
        copyrightLabel.setOpaque(true);
        getContentPane().add(titleLabel,BorderLayout.CENTER );
        getContentPane().add(copyrightLabel,BorderLayout.SOUTH );
        }
    protected void processWindowEvent(WindowEvent event)
        {
        // all window events are ignored
        }
    public void dispose()
        {
        titleLabel=null;
        copyrightLabel=null;
        super.dispose();
        }
    }
