/*
 * Builds a modal form whose text fields and check boxes are filled from owner.prefs and laid out
 * as label and control rows in a 24-row grid. Releasing the mouse on a button calls saveSettings
 * or cancel, and each first checks that the release fell inside that button. saveSettings copies
 * every control back into the same prefs field it was filled from, then disposes. The constructor
 * runs buildUi last, after prefs is set.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

// ODBC接続データベースの設定画面 (設定画面の｢お客様側データベース(ODBC接続)｣の設定ボタンから開く)
// 設定画面が編集中のUserSettings(owner.prefs)のうちOdbcStockLoaderが読む項目を編集する｡
// 設定ボタンで項目を格納し owner.dataSourceChanged を立てて閉じる｡キャンセルは何も変えずに閉じる｡
class OdbcSettingsDialog extends JDialog
    {
    /**
     * The dialog that opened this one; saveSettings sets its dataSourceChanged flag.
     */
    SettingsDialog   owner;
    /**
     * The same object as owner.prefs, not a copy, so each assignment in saveSettings changes the
     * owner's settings immediately.
     */
    UserSettings     prefs;
    JButton          okButton,cancelButton;
    JLabel           titleLabel;
    JPanel           fieldPanel,buttonPanel;
    /**
     * Each field mirrors one String in prefs, paired by position in buildUi and saveSettings
     * rather than by name: codePrefixField holds prefs.lastLoginId, codeSuffixField holds
     * prefs.lastUpdate and marketValueField holds prefs.timeframe.
     */
    JTextField       dsnField,userField,stockTableField,codeColumnField,codePrefixField,codeSuffixField,
                     dateColumnField,openColumnField,highColumnField,lowColumnField,closeColumnField,
                     volumeColumnField,nikkeiTableField,nikkeiCodeField,topixTableField,topixCodeField,
                     marketColumnField,marketValueField;
    JPasswordField   passwordField;
    /**
     * Each box mirrors one boolean in prefs; for example, numericCodeCheckBox holds
     * prefs.logQueries and marketFilterCheckBox holds prefs.useDefault.
     */
    JCheckBox        secureCheckBox,numericCodeCheckBox,nikkeiInStockTableCheckBox,
                     topixInStockTableCheckBox,marketFilterCheckBox;

    public OdbcSettingsDialog(SettingsDialog owner)
        {
        // True makes the dialog modal, so showing it blocks the caller until dispose.
        super(owner,"ODBC接続の設定画面",true);
        this.owner=owner;
        prefs=owner.prefs;
        getContentPane().setLayout(new BorderLayout(5,5));
        // Closing the window disposes the dialog without saving, just like cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocation(200,80);
        setSize(460,660);
        setResizable(false);
        buildUi();
        }

    void buildUi()
        {
        titleLabel=new JLabel("ODBC接続データベース設定",SwingConstants.CENTER);
        titleLabel.setForeground(new Color(230,255,230));
        titleLabel.setBackground(new Color(0,96,00));
        titleLabel.setFont(new Font("Monospaced",Font.BOLD,12));
        titleLabel.setOpaque(true);

        // The 24 rows match the 24 addRow calls, and each call adds a label and a control, so a
        // new row needs this count raised or GridLayout adds columns instead.
        fieldPanel=new JPanel(new GridLayout(24,2,1,1));
        fieldPanel.setFont(new Font("Dialog",Font.PLAIN,12));

        dsnField=textField(prefs.dbName);
        secureCheckBox=checkBox("利用する",prefs.dbSecure);
        userField=textField(prefs.dbUser);
        // Built directly because textField returns a plain JTextField, so the shared styling is
        // repeated by hand.
        passwordField=new JPasswordField(prefs.dbPassword);
        passwordField.setForeground(Color.black);
        passwordField.setBackground(Color.white);
        passwordField.setFont(new Font("Dialog",Font.PLAIN,12));
        stockTableField=textField(prefs.stockTable);
        codeColumnField=textField(prefs.corpCodeColumn);
        numericCodeCheckBox=checkBox("数値型",prefs.logQueries);
        codePrefixField=textField(prefs.lastLoginId);
        codeSuffixField=textField(prefs.lastUpdate);
        dateColumnField=textField(prefs.dateColumn);
        openColumnField=textField(prefs.openPriceColumn);
        highColumnField=textField(prefs.highPriceColumn);
        lowColumnField=textField(prefs.lowPriceColumn);
        closeColumnField=textField(prefs.closePriceColumn);
        volumeColumnField=textField(prefs.volumeColumn);
        nikkeiTableField=textField(prefs.nikkeiTable);
        nikkeiInStockTableCheckBox=checkBox("株価テーブルから取得する",prefs.showNikkei);
        nikkeiCodeField=textField(prefs.primaryCode);
        topixTableField=textField(prefs.topixTable);
        topixInStockTableCheckBox=checkBox("株価テーブルから取得する",prefs.showTopix);
        topixCodeField=textField(prefs.secondaryCode);
        marketFilterCheckBox=checkBox("市場で絞り込む",prefs.useDefault);
        marketColumnField=textField(prefs.marketArea);
        marketValueField=textField(prefs.timeframe);

        // Call order sets the top-to-bottom order on screen; labels indented by three spaces are
        // sub-items of the last unindented row.
        addRow(" データソース名(DSN)",dsnField);
        addRow(" ユーザ名･パスワード",secureCheckBox);
        addRow("   ユーザ名",userField);
        addRow("   パスワード",passwordField);
        addRow(" 株価テーブル名",stockTableField);
        addRow(" 銘柄コード列名",codeColumnField);
        addRow("   銘柄コードの型",numericCodeCheckBox);
        addRow("   コードの前に付く文字",codePrefixField);
        addRow("   コードの後に付く文字",codeSuffixField);
        addRow(" 日付列名",dateColumnField);
        addRow(" 始値列名",openColumnField);
        addRow(" 高値列名",highColumnField);
        addRow(" 安値列名",lowColumnField);
        addRow(" 終値列名",closeColumnField);
        addRow(" 出来高列名",volumeColumnField);
        addRow(" 日経平均テーブル名",nikkeiTableField);
        addRow("   日経平均",nikkeiInStockTableCheckBox);
        addRow("   日経平均のコード",nikkeiCodeField);
        addRow(" TOPIXテーブル名",topixTableField);
        addRow("   TOPIX",topixInStockTableCheckBox);
        addRow("   TOPIXのコード",topixCodeField);
        addRow(" 市場の絞込み",marketFilterCheckBox);
        addRow("   市場の列名",marketColumnField);
        addRow("   市場の値",marketValueField);

        buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
        buttonPanel.setFont(new Font("Dialog",Font.PLAIN,12));

        okButton=new JButton("設定");
        okButton.setForeground(Color.black);
        okButton.setFont(new Font("Monospaced",Font.BOLD,11));

        cancelButton=new JButton("キャンセル");
        cancelButton.setForeground(Color.black);
        cancelButton.setFont(new Font("Monospaced",Font.PLAIN,11));

        // Only mouse releases reach the handlers; no ActionListener is registered on either
        // button.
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

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(titleLabel,BorderLayout.NORTH);
        getContentPane().add(fieldPanel,BorderLayout.CENTER);
        getContentPane().add(buttonPanel,BorderLayout.SOUTH);
        }

    /**
     * Shared styling for every text field: black Dialog 12 text on white.
     */
    JTextField textField(String text)
        {
        JTextField field=new JTextField(text);
        field.setForeground(Color.black);
        field.setBackground(Color.white);
        field.setFont(new Font("Dialog",Font.PLAIN,12));
        return field;
        }

    /**
     * Shared styling for check boxes: black Monospaced 11, with the selected state taken from
     * prefs.
     */
    JCheckBox checkBox(String text,boolean selected)
        {
        JCheckBox box=new JCheckBox(text,selected);
        box.setForeground(Color.black);
        box.setFont(new Font("Monospaced",Font.PLAIN,11));
        return box;
        }

    /**
     * Appends two grid cells, label then control, which fills one row of the two-column grid.
     */
    void addRow(String text,JComponent component)
        {
        JLabel label=new JLabel(text,SwingConstants.LEFT);
        label.setForeground(Color.black);
        label.setFont(new Font("Monospaced",Font.PLAIN,11));
        fieldPanel.add(label);
        fieldPanel.add(component);
        }

    void saveSettings(MouseEvent event)
        {
        // The event's coordinates are relative to the button: with a 60x24 button, a release at
        // x=70 returns without saving. A null event skips this check and saves.
        Dimension size=okButton.getSize();
        // only react to a release inside the button
        if (!okButton.isEnabled() || (event!=null && (event.getX()<0 || event.getX()>size.width || event.getY()<0 || event.getY()>size.height) ))
            return;
        // Text is stored as typed, without trimming; an empty field stores an empty string.
        prefs.dbName=dsnField.getText();
        prefs.dbSecure=secureCheckBox.isSelected();
        prefs.dbUser=userField.getText();
        // getPassword returns a char array, which is turned into a String for prefs.
        prefs.dbPassword=new String(passwordField.getPassword());
        prefs.stockTable=stockTableField.getText();
        prefs.corpCodeColumn=codeColumnField.getText();
        prefs.logQueries=numericCodeCheckBox.isSelected();
        prefs.lastLoginId=codePrefixField.getText();
        prefs.lastUpdate=codeSuffixField.getText();
        prefs.dateColumn=dateColumnField.getText();
        prefs.openPriceColumn=openColumnField.getText();
        prefs.highPriceColumn=highColumnField.getText();
        prefs.lowPriceColumn=lowColumnField.getText();
        prefs.closePriceColumn=closeColumnField.getText();
        prefs.volumeColumn=volumeColumnField.getText();
        prefs.nikkeiTable=nikkeiTableField.getText();
        prefs.showNikkei=nikkeiInStockTableCheckBox.isSelected();
        prefs.primaryCode=nikkeiCodeField.getText();
        prefs.topixTable=topixTableField.getText();
        prefs.showTopix=topixInStockTableCheckBox.isSelected();
        prefs.secondaryCode=topixCodeField.getText();
        prefs.useDefault=marketFilterCheckBox.isSelected();
        prefs.marketArea=marketColumnField.getText();
        prefs.timeframe=marketValueField.getText();
        // Only this path sets the flag; cancel and the window close leave it as it was.
        owner.dataSourceChanged=true;
        dispose();
        }

    void cancel(MouseEvent event)
        {
        // Same inside-the-button check as saveSettings, but nothing is written before dispose.
        Dimension size=cancelButton.getSize();
        if (!cancelButton.isEnabled() || (event!=null && (event.getX()<0 || event.getX()>size.width || event.getY()<0 || event.getY()>size.height) ))
            return;
        dispose();
        }
    }
