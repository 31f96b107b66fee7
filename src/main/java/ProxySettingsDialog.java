/*
 * Dialog that edits the proxy settings kept in proxypara/proxyjava.txt. buildUi reads that file's
 * three lines (use-proxy flag, proxyHost=, proxyPort=), falls back to the field defaults, stacks
 * five rows and shows the dialog. The OK button's saveSettings writes the same three-line format
 * back and closes the dialog; cancel only closes it. Both handlers run on mouse release and ignore
 * releases outside their button. As the confirmation message says, saved values only apply after a
 * restart.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class ProxySettingsDialog extends JDialog
    {
    JButton          okButton,cancelButton;
    JTextField       hostField,portField;
    JLabel           titleLabel,descriptionLabel,exampleLabel,addressLabel,
                     portLabel;
    JPanel           topPanel,addressPanel,portRowPanel,hostRowPanel,
                     portSpacerPanel,buttonPanel;
 JCheckBox useProxyCheckBox;
    /**
     * These are the defaults used when the settings file is missing or a line lacks its key.
     */
    String           savedUseProxyValue="",proxyHost="127.0.0.1",proxyPort="8080";

    public ProxySettingsDialog(JFrame owner,boolean modal)
        {
        super(owner,"PROXYの設定画面",modal);
        // Five rows, one for each component added at the end of buildUi, in order: title, checkbox
        // row, address row, example text and buttons.
        getContentPane().setLayout(new GridLayout(5,1,0,0));
        setLocation(200,200);
        setSize(400,180);
        setResizable(false);
        buildUi();
        }
    public ProxySettingsDialog(JDialog owner,boolean modal)
        {
        super(owner,"PROXYの設定画面",modal);
        getContentPane().setLayout(new GridLayout(5,1,0,0));
        setLocation(200,200);
        setSize(400,180);
        setResizable(false);
        buildUi();
        }

void buildUi()
        {
        titleLabel=new JLabel("PROXY設定",SwingConstants.CENTER);
        titleLabel.setForeground(new Color(230,255,230));
        titleLabel.setBackground(new Color(0,96,00));
        titleLabel.setFont(new Font("Monospaced",Font.BOLD,12));
        titleLabel.setOpaque(true);

        topPanel=new JPanel(new BorderLayout(0,0));
        topPanel.setFont(new Font("Dialog",Font.PLAIN,12));

        addressPanel=new JPanel(new BorderLayout(0,0));
        addressPanel.setFont(new Font("Dialog",Font.PLAIN,12));

        // The path is relative to the working directory. try-with-resources closes both readers
        // even when parsing throws.
        try (FileReader fileReader=new FileReader("proxypara"+File.separator+"proxyjava.txt");
            BufferedReader reader=new BufferedReader(fileReader))
            {
            savedUseProxyValue=reader.readLine();
            proxyHost=reader.readLine();           
            int hostIndex=proxyHost.toLowerCase().indexOf("proxyhost=");
            if (hostIndex!=-1)
                proxyHost=proxyHost.substring(hostIndex+10);
            else
                proxyHost="127.0.0.1";
            proxyPort=reader.readLine();            
            // The port follows the same rule; a line without proxyport= falls back to 8080.
            int portIndex=proxyPort.toLowerCase().indexOf("proxyport=");
            if (portIndex!=-1)
                proxyPort=proxyPort.substring(portIndex+10);
            else
                proxyPort="8080";
            }
        catch (Exception e)
            {
            // a missing or unreadable settings file leaves the current values
            }

        descriptionLabel=new JLabel(" PROXYサーバアドレスとポート番号",SwingConstants .LEFT);
        descriptionLabel.setForeground(Color.black);
        descriptionLabel.setFont(new Font("Monospaced",Font.PLAIN,11));

        // The box is checked when the first line contains true in any letter case, as the
        // proxySet=true line written by saveSettings does. A null first line leaves it unchecked.
        useProxyCheckBox=new JCheckBox("PROXYサーバを利用する",savedUseProxyValue!=null && savedUseProxyValue.toLowerCase().indexOf("true")!=-1);
        useProxyCheckBox.setForeground(Color.black);
        useProxyCheckBox.setFont(new Font("Monospaced",Font.PLAIN,11));

        hostField=new JTextField(proxyHost);
        hostField.setForeground(Color.black);
        hostField.setBackground(Color.white);
        hostField.setFont(new Font("Dialog",Font.PLAIN,12));

        portRowPanel=new JPanel(new BorderLayout(5,0));
        portRowPanel.setFont(new Font("Dialog",Font.PLAIN,12));

        exampleLabel=new JLabel("      -例-   アドレス 192.168.0.1  ポート番号 8080等 ",SwingConstants .LEFT);
        exampleLabel.setForeground(Color.black);
        exampleLabel.setFont(new Font("Monospaced",Font.PLAIN,11));

        hostRowPanel=new JPanel(new BorderLayout(0,0));
        hostRowPanel.setFont(new Font("Dialog",Font.PLAIN,12));

        addressLabel=new JLabel("  アドレス",SwingConstants .LEFT);
        addressLabel.setForeground(Color.black);
        addressLabel.setFont(new Font("Monospaced",Font.PLAIN,11));

        portField=new JTextField(proxyPort);
        portField.setForeground(Color.black);
        portField.setBackground(Color.white);
        portField.setFont(new Font("Dialog",Font.PLAIN,12));

        portLabel=new JLabel("  ポート",SwingConstants .LEFT);
        portLabel.setForeground(Color.black);
        portLabel.setFont(new Font("Monospaced",Font.PLAIN,11));

        portSpacerPanel=new JPanel(new FlowLayout(FlowLayout .CENTER,5,5));
        portSpacerPanel.setFont(new Font("Dialog",Font.PLAIN,12));

        buttonPanel=new JPanel(new FlowLayout(FlowLayout .CENTER,5,5));
        buttonPanel.setFont(new Font("Dialog",Font.PLAIN,12));

        okButton=new JButton("設定");
        okButton.setForeground(Color.black);
        okButton.setFont(new Font("Monospaced",Font.BOLD,11));

        cancelButton=new JButton("キャンセル");
        cancelButton.setForeground(Color.black);
        cancelButton.setFont(new Font("Monospaced",Font.PLAIN,11));

        // A release listener is used rather than an action listener, so the handlers themselves
        // filter out releases away from the button.
        okButton.addMouseListener(new MouseAdapter()
            {
               public void mouseReleased(MouseEvent event)
                    { saveSettings(event); }
            } );
        cancelButton.addMouseListener(new MouseAdapter()
            {
               public void mouseReleased(MouseEvent event)
                    { cancel(event); }
            } );

        topPanel.add(useProxyCheckBox,BorderLayout.EAST);
        topPanel.add(descriptionLabel,BorderLayout.WEST);

        portRowPanel.add(portField,BorderLayout.CENTER);
        portRowPanel.add(portLabel,BorderLayout.WEST);
        portRowPanel.add(portSpacerPanel,BorderLayout.EAST);

        addressPanel.add(portRowPanel,BorderLayout.EAST);

        hostRowPanel.add(hostField,BorderLayout.CENTER);
        hostRowPanel.add(addressLabel,BorderLayout.WEST);

        addressPanel.add(hostRowPanel,BorderLayout.CENTER);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(titleLabel);
        getContentPane().add(topPanel);
        getContentPane().add(addressPanel);
        getContentPane().add(exampleLabel);
        getContentPane().add(buttonPanel);

        // The dialog is shown inside buildUi, so constructing it displays it. For a modal dialog
        // this call blocks the constructor until the dialog closes.
        show();
        }

    void saveSettings(MouseEvent event)
        {
        // Event coordinates are relative to the button, so a release dragged off to x=-3 or past
        // the width is ignored. A null event skips the bounds check.
        Dimension size=okButton.getSize();
        // only react to a release inside the button
        if (!okButton.isEnabled() || (event!=null && (event.getX()<0 || event.getX()>size.width || event.getY()<0 || event.getY()>size.height) ))
            return;
        try
            {
            // The folder is created first so the writer does not fail on the first save.
            new File("proxypara").mkdirs();
            FileWriter writer=new FileWriter("proxypara"+File.separator+"proxyjava.txt");
            if (useProxyCheckBox.isSelected())
                {
               writer.write("proxySet=true"+"\r\n");
               writer.write("proxyHost="+hostField.getText()+"\r\n");
               }
            else
               {
               writer.write("proxySet=false"+"\r\n");
               writer.write("proxyHost=127.0.0.1"+"\r\n");
                }
            // The port text is stored as typed, with no numeric check.
            writer.write("proxyPort="+portField.getText()+"\r\n");
            writer.close();
            // The message asks for a restart, since nothing here applies the values to the running
            // program.
            JOptionPane.showMessageDialog(this,"設定を有効にするためには､\r\nプログラムを再起動して下さい");
            }
        catch (Exception e)
            {
            JOptionPane.showMessageDialog(this,"保存に失敗いたしました","警告",JOptionPane.ERROR_MESSAGE);
            }
        // This runs after either message, so the dialog closes whether or not saving succeeded.
        dispose();
        }
    void cancel(MouseEvent event)
        {
        Dimension size=cancelButton.getSize();
        // Same inside-the-button check as saveSettings.
        if (!cancelButton.isEnabled() || (event!=null && (event.getX()<0 || event.getX()>size.width || event.getY()<0 || event.getY()>size.height) ))
            return;
        dispose();
        }
    /**
     * Drops every component and string reference before releasing the window. The handlers use
     * these fields, so they must not run after this.
     */
    public void dispose()
        {
        okButton=null;
        cancelButton=null;
        hostField=null;
        portField=null;
        titleLabel=null;
        descriptionLabel=null;
        exampleLabel=null;
        addressLabel=null;
        portLabel=null;
        topPanel=null;
        addressPanel=null;
        portRowPanel=null;
        hostRowPanel=null;
        portSpacerPanel=null;
        buttonPanel=null;
        useProxyCheckBox=null;
        savedUseProxyValue=null;
        proxyHost=null;
        proxyPort=null;
        super.dispose();
        }
    }
