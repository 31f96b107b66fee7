/*
 * Shows a fixed-size dialog with a column of ten buttons next to a scrolling help text, through
 * which the user requests stock-data updates, rebuilds, external import, start-date changes,
 * backup and restore. Each button's mouse-release handler first checks that the release landed
 * inside the enabled button. It then usually asks for confirmation, and for some operations a
 * stock code or a date, before queuing a numbered task through context.updateChecker.setTask. Six
 * of the handlers refuse with a message when context.bitStream.decimalPlaces is 2. The UI is built
 * on the event thread after construction, and closeDialog re-enables the owner's data menu button
 * before nulling every field and disposing.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Modeless-by-default child dialog of MainFrame; every operation is delegated to objects reached
 * through the shared FrameState rather than performed here.
 */
public class DataUpdateDialog extends JDialog {
    JLabel titleLabel;
    JLabel copyrightLabel;
    JPanel buttonPanel;
    JPanel centerPanel;
    JButton fullUpdateButton;
    JButton fullUpdateCurrentButton;
    JButton individualUpdateButton;
    JButton fullRebuildButton;
    JButton dateRangeUpdateButton;
    JButton externalLoadButton;
    JButton startDateButton;
    JButton backupButton;
    JButton restoreButton;
    JButton individualRebuildButton;
    JTextArea infoTextArea;
    /**
     * Shared program state used by every handler: bitStream settings, the lineIndex date bounds,
     * the updateChecker task queue and the huffman console widgets. clearReferences nulls it, so
     * no handler may run after closeDialog.
     */
    FrameState context;
    JScrollPane infoScrollPane;
    MainFrame owner;
    /**
     * Becomes true once closeDialog has run, just before dispose.
     */
    boolean closed = false;

    /**
     * The window is only sized, placed and given its layout here; its components are added later
     * by buildUi, so right after construction the content pane is still empty.
     */
    public DataUpdateDialog(String title, FrameState context, MainFrame owner) {
        super(owner, title);
        this.context = context;
        this.owner = owner;
        this.getContentPane().setLayout(new BorderLayout(5, 5));
        this.setSize(600, 480);
        this.setResizable(false);
        this.setLocation(120, 120);
        // Deferring buildUi to the event dispatch thread means component creation and the final
        // show call happen after this constructor has returned.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                buildUi();
            }
        });
    }

    /**
     * Creates every component, wires each button to its handler, lays them out and finally makes
     * the dialog visible; the field assignments here are what the handlers and clearReferences
     * later rely on.
     */
    void buildUi() {
        titleLabel = new JLabel("株価データ管理", JLabel.CENTER);
        titleLabel.setForeground(new Color(0, 128, 0));
        titleLabel.setBackground(new Color(230, 255, 230));
        titleLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));
        titleLabel.setOpaque(true);
        // Ten rows in one column, matching the ten buttons added below; adding or removing a
        // button needs the row count changed too, or GridLayout will reshape the grid.
        buttonPanel = new JPanel(new GridLayout(10, 1, 5, 2));
        buttonPanel.setForeground(Color.black);
        buttonPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
        copyrightLabel = new JLabel("Copyright Sample Works", JLabel.RIGHT);
        copyrightLabel.setForeground(Color.white);
        copyrightLabel.setBackground(new Color(0, 0, 119));
        copyrightLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        copyrightLabel.setOpaque(true);
        fullUpdateButton = new JButton("全体データ最新更新");
        fullUpdateButton.setForeground(new Color(128, 64, 64));
        fullUpdateButton.setFont(new Font("Monospaced", Font.BOLD, 11));
        fullUpdateCurrentButton = new JButton("現在データで全体更新");
        fullUpdateCurrentButton.setForeground(new Color(128, 64, 64));
        fullUpdateCurrentButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        individualUpdateButton = new JButton("個別銘柄 全データ 更新");
        individualUpdateButton.setForeground(new Color(0, 128, 0));
        individualUpdateButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        individualRebuildButton = new JButton("個別銘柄全データ再構築");
        individualRebuildButton.setForeground(new Color(0, 128, 0));
        individualRebuildButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        dateRangeUpdateButton = new JButton("全銘柄 日付指定 更新");
        dateRangeUpdateButton.setForeground(new Color(0, 128, 0));
        dateRangeUpdateButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        fullRebuildButton = new JButton("全銘柄全データ再構築");
        fullRebuildButton.setForeground(new Color(0, 128, 0));
        fullRebuildButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        externalLoadButton = new JButton("外部データ取り込み");
        externalLoadButton.setForeground(Color.black);
        externalLoadButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        startDateButton = new JButton("データ開始日設定");
        startDateButton.setForeground(new Color(0, 64, 128));
        startDateButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        backupButton = new JButton("データのバックアップ");
        backupButton.setForeground(new Color(64, 0, 64));
        backupButton.setFont(new Font("Monospaced", Font.BOLD, 11));
        restoreButton = new JButton("バックアップデータを戻す");
        restoreButton.setForeground(new Color(64, 0, 64));
        restoreButton.setFont(new Font("Monospaced", Font.BOLD, 11));
        centerPanel = new JPanel(new BorderLayout(0, 1));
        centerPanel.setForeground(Color.black);
        centerPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The help text describes each button's operation and its caveats for the user; it is
        // display-only and never read back by the code.
        infoTextArea = new JTextArea(" チャート表示用データの更新を行います｡自動更新設定にしていない場合や､保存データに異常がある場､自動更新処理に失敗したときなどに､ご利用ください｡尚､データはYahoo!Financeより取得のデータは､お客様の個人利用として利用頂く事になります｡また、外部データ(外部ファイル)利用が設定されている場合は、「外部データ取り込み」のみ選択できます。\r\n\r\n【全体データ最新更新】\r\n  現在のデータと照合し､利用データ(Yahoo! Financeもしくはデータベース）\r\n  より取得し、更新します｡\r\n\r\n【現在データで全体更新】\r\n  利用データの最新データを本日データとして取り込みます｡当日データの更新に失敗し､データが違っている場合等に利用して下さい｡ \r\n  ※ 約15:50以降でなければ､最新日付で更新できません｡\r\n\r\n【個別銘柄データ更新】\r\n  個別銘柄データを[設定]のデータ開始日以降のデータで更新します｡\r\n\r\n【個別銘柄データ再構築】\r\n  個別銘柄データの現在のデータを破棄し、[設定]のデータ開始日以降の\r\n  データを再度取得し入替えます｡\r\n\r\n【全銘柄日付指定更新】\r\n  指定日付以降のデータを取得し現在のデータを更新致します｡\r\n  ※ なお､設定日付により､かなりの時間が必要となります｡ご注意ください｡\r\n  ※ 指定日付が､[設定]のデータ開始日より古い場合には､データ開始日の設定が更新されます｡\r\n\r\n【全銘柄全データ再取得】\r\n  全データを破棄し、[設定]のデータ開始日付以降で再取得し入替えます｡\r\n  ※ なお､データ開始設定日により､かなりの時間が必要となります｡ご注意ください｡\r\n\r\n【外部データ取り込み】 オンラインマニュアルを参照してください\r\n  各種CSV形式ファイルを取り込みます｡\r\n\r\n【データ開始日設定】\r\n  全体として有効なデータの開始日付を指定します｡（[設定]の開始日と同一）\r\n  ※ 尚､仕様として1銘柄あたり1500データ以上保存できませんので､古いデータから破棄されます｡");
        infoTextArea.setLineWrap(true);
        infoTextArea.setEditable(false);
        infoTextArea.setForeground(Color.black);
        infoTextArea.setBackground(new Color(255, 255, 225));
        infoTextArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
        // Horizontal scrolling is disabled, so long lines depend on setLineWrap(true) above to
        // stay visible.
        infoScrollPane = new JScrollPane(infoTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        infoScrollPane.setForeground(Color.black);
        // Handlers are attached to mouseReleased rather than an action listener, so each handler
        // repeats its own enabled and bounds check instead of relying on the button's click
        // semantics.
        fullUpdateButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleFullUpdate(event);
            }
        });
        fullUpdateCurrentButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleCurrentFullUpdate(event);
            }
        });
        individualUpdateButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleIndividualUpdate(event);
            }
        });
        fullRebuildButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleFullRebuild(event);
            }
        });
        dateRangeUpdateButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleDateRangeUpdate(event);
            }
        });
        externalLoadButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleExternalLoad(event);
            }
        });
        startDateButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleStartDate(event);
            }
        });
        backupButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleBackup(event);
            }
        });
        restoreButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleRestore(event);
            }
        });
        individualRebuildButton.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                handleIndividualRebuild(event);
            }
        });
        this.getContentPane().add(titleLabel, BorderLayout.NORTH);
        buttonPanel.add(fullUpdateButton);
        buttonPanel.add(fullUpdateCurrentButton);
        buttonPanel.add(individualUpdateButton);
        buttonPanel.add(individualRebuildButton);
        buttonPanel.add(dateRangeUpdateButton);
        buttonPanel.add(fullRebuildButton);
        buttonPanel.add(externalLoadButton);
        buttonPanel.add(startDateButton);
        buttonPanel.add(backupButton);
        buttonPanel.add(restoreButton);
        this.getContentPane().add(buttonPanel, BorderLayout.WEST);
        this.getContentPane().add(copyrightLabel, BorderLayout.SOUTH);
        centerPanel.add(infoScrollPane, BorderLayout.CENTER);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        // Uses the older show call to display the dialog once everything is added, so the first
        // paint already includes all components.
        this.show();
    }

    void handleFullUpdate(MouseEvent e) {
        Dimension dimension = fullUpdateButton.getSize();
        // mouseReleased also fires when the press started on the button but the pointer was
        // dragged off. Comparing the release point with the button size filters that out: for a
        // 200x25 button, a release at x=210 is ignored. A null event skips the bounds check
        // entirely.
        if (fullUpdateButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= dimension.width && e.getY() >= 0 && e.getY() <= dimension.height)) {
            // When decimalPlaces is 2, only an information message is shown, pointing the user to
            // the external-import button, and no task is queued.
            if (context.bitStream.decimalPlaces == 2) {
                JOptionPane.showMessageDialog(this, "利用データの設定が｢外部ファイル利用｣になっています\r\n｢外部ファイル利用｣の場合は､以下の｢外部データ取込み｣ボタンを利用してください\r\nその他のデータを利用する場合は､コンソールの[設定]から行って下さい", "情報", JOptionPane.INFORMATION_MESSAGE);
            } else if (JOptionPane.showConfirmDialog(this, "データ更新処理が現在実行中の場合は処理を中断し､\r\nデータ取得処理要求致します｡\r\n実行中にキャンセルする場合は､コンソール右の[中止]ボタンを押してください｡\r\n実行しても宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Queues task 7 with both extra arguments zero, logs acceptance in yellow on the
                // console message board, then closes the dialog.
                context.updateChecker.setTask(7, 0, 0);
                context.huffman.messageBoard.appendLine(fullUpdateButton.getText() + "要求を受け付けました｡", Color.yellow);
                closeDialog();
            }
        }
    }

    /**
     * Same guard and decimalPlaces check as the other fetch handlers, but it neither logs nor
     * closes the dialog after queuing.
     */
    void handleCurrentFullUpdate(MouseEvent e) {
        Dimension d = fullUpdateCurrentButton.getSize();
        if (fullUpdateCurrentButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= d.width && e.getY() >= 0 && e.getY() <= d.height)) {
            if (context.bitStream.decimalPlaces == 2) {
                JOptionPane.showMessageDialog(this, "利用データの設定が｢外部ファイル利用｣になっています\r\n｢外部ファイル利用｣の場合は､以下の｢外部データ取込み｣ボタンを利用してください\r\nその他のデータを利用する場合は､コンソールの[設定]から行って下さい", "情報", JOptionPane.INFORMATION_MESSAGE);
            } else {
                // The button is disabled before the confirmation prompt; only a No answer
                // re-enables it, so after a Yes it stays disabled for the rest of this dialog's
                // life.
                fullUpdateCurrentButton.setEnabled(false);
                if (JOptionPane.showConfirmDialog(this, "データ更新処理が現在実行中の場合は処理を中断します｡\r\n宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // Queues task 3 with zero arguments.
                    context.updateChecker.setTask(3, 0, 0);
                } else {
                    fullUpdateCurrentButton.setEnabled(true);
                }
            }
        }
    }

    void handleIndividualRebuild(MouseEvent e) {
        Dimension d = individualRebuildButton.getSize();
        if (individualRebuildButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= d.width && e.getY() >= 0 && e.getY() <= d.height)) {
            if (context.bitStream.decimalPlaces == 2) {
                JOptionPane.showMessageDialog(this, "利用データの設定が｢外部ファイル利用｣になっています\r\n｢外部ファイル利用｣の場合は､以下の｢外部データ取込み｣ボタンを利用してください\r\nその他のデータを利用する場合は､コンソールの[設定]から行って下さい", "情報", JOptionPane.INFORMATION_MESSAGE);
            } else {
                // A cancelled prompt returns null and ends the handler before any confirmation is
                // shown.
                String r = JOptionPane.showInputDialog(this, "銘柄コードを入力してください｡\r\n(例 8411   尚999･･･日経平均/998･･･TOPIXで管理されております)");
                if (r == null) {
                    return;
                }
                if (JOptionPane.showConfirmDialog(this, "データ更新処理が現在実行中の場合は処理を中断し､\r\nデータ取得処理要求致します｡\r\n実行中にキャンセルする場合は､コンソール右の[中止]ボタンを押してください｡\r\n実行しても宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // The entered code is converted with NumberParser.parseIntSafe and passed as
                    // the second setTask argument with task 13; the dialog stays open so more
                    // codes can be entered.
                    context.updateChecker.setTask(13, NumberParser.parseIntSafe(r), 0);
                    context.huffman.messageBoard.appendLine(individualRebuildButton.getText() + "要求を受け付けました｡", Color.yellow);
                }
            }
        }
    }

    void handleIndividualUpdate(MouseEvent e) {
        Dimension d = individualUpdateButton.getSize();
        if (individualUpdateButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= d.width && e.getY() >= 0 && e.getY() <= d.height)) {
            if (context.bitStream.decimalPlaces == 2) {
                JOptionPane.showMessageDialog(this, "利用データの設定が｢外部ファイル利用｣になっています\r\n｢外部ファイル利用｣の場合は､以下の｢外部データ取込み｣ボタンを利用してください\r\nその他のデータを利用する場合は､コンソールの[設定]から行って下さい", "情報", JOptionPane.INFORMATION_MESSAGE);
            } else {
                String r = JOptionPane.showInputDialog(this, "銘柄コードを入力してください｡\r\n(例 8411   尚999･･･日経平均/998･･･TOPIXで管理されております)");
                if (r == null) {
                    return;
                }
                if (JOptionPane.showConfirmDialog(this, "データ更新処理が現在実行中の場合は処理を中断し､\r\nデータ取得処理要求致します｡\r\n実行中にキャンセルする場合は､コンソール右の[中止]ボタンを押してください｡\r\n実行しても宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // Same flow as the individual rebuild, but queued as task 5.
                    context.updateChecker.setTask(5, NumberParser.parseIntSafe(r), 0);
                    context.huffman.messageBoard.appendLine(individualUpdateButton.getText() + "要求を受け付けました｡", Color.yellow);
                }
            }
        }
    }

    void handleFullRebuild(MouseEvent e) {
        Dimension dimension = fullRebuildButton.getSize();
        if (fullRebuildButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= dimension.width && e.getY() >= 0 && e.getY() <= dimension.height)) {
            if (context.bitStream.decimalPlaces == 2) {
                JOptionPane.showMessageDialog(this, "利用データの設定が｢外部ファイル利用｣になっています\r\n｢外部ファイル利用｣の場合は､以下の｢外部データ取込み｣ボタンを利用してください\r\nその他のデータを利用する場合は､コンソールの[設定]から行って下さい", "情報", JOptionPane.INFORMATION_MESSAGE);
            } else if (JOptionPane.showConfirmDialog(this, "データ更新処理が現在実行中の場合は処理を中断し､\r\nデータ取得処理要求致します｡\r\n実行中にキャンセルする場合は､コンソール右の[中止]ボタンを押してください｡\r\n実行しても宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Queues task 2 with zero arguments, logs acceptance and closes the dialog.
                context.updateChecker.setTask(2, 0, 0);
                context.huffman.messageBoard.appendLine(fullRebuildButton.getText() + "要求を受け付けました｡", Color.yellow);
                closeDialog();
            }
        }
    }

    void handleDateRangeUpdate(MouseEvent e) {
        Dimension d = dateRangeUpdateButton.getSize();
        if (dateRangeUpdateButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= d.width && e.getY() >= 0 && e.getY() <= d.height)) {
            if (context.bitStream.decimalPlaces == 2) {
                JOptionPane.showMessageDialog(this, "利用データの設定が｢外部ファイル利用｣になっています\r\n｢外部ファイル利用｣の場合は､以下の｢外部データ取込み｣ボタンを利用してください\r\nその他のデータを利用する場合は､コンソールの[設定]から行って下さい", "情報", JOptionPane.INFORMATION_MESSAGE);
            } else {
                // The prompt shows the allowed range from lineIndex[1499] (lower bound) to
                // lineIndex[0] (upper bound) and pre-fills context.bitStream.chartWidth. Each
                // value is split as a yyyymmdd integer, so 20040531 appears as 2004/5/31, without
                // zero padding.
                String r = JOptionPane.showInputDialog(this, "開始日付を入力してください｡\r\n(yy/MM/dd形式  例:2004/05/31)\r\n期間は" + (context.lineIndex[1499] / 10000) + "/" + ((context.lineIndex[1499] / 100) % 100) + "/" + (context.lineIndex[1499] % 100) + "から" + (context.lineIndex[0] / 10000) + "/" + ((context.lineIndex[0] / 100) % 100) + "/" + (context.lineIndex[0] % 100) + "までの間となります｡", (context.bitStream.chartWidth / 10000) + "/" + ((context.bitStream.chartWidth / 100) % 100) + "/" + (context.bitStream.chartWidth % 100));
                if (r == null) {
                    return;
                }
                // Only the first entry goes through padDateString; re-entered text from the retry
                // prompt is parsed as typed.
                String prepared = DateUtil.padDateString(r);
                // The starting values of dt=0 and input=-1 differ, which guarantees the loop body
                // runs at least once.
                int dt = 0;
                int input = -1;
                // Ask again until the entered date is a real calendar date inside the stored data range
                while (dt != input || dt < context.lineIndex[1499] || dt > context.lineIndex[0]) {
                    input = DateUtil.parseDateInt(prepared);
                    GregorianCalendar fd = new GregorianCalendar();
                    // GregorianCalendar is lenient by default, so an impossible day rolls over
                    // instead of failing. 2004/02/30 becomes March 1, 2004.
                    fd.set(input / 10000, (input / 100) % 100 - 1, (input % 100));
                    String fs = fd.get(Calendar.YEAR) + "/" + (fd.get(Calendar.MONTH) + 1) + "/" + fd.get(Calendar.DAY_OF_MONTH);
                    // Reformatting the normalized calendar date and parsing it again exposes the
                    // rollover. For the example above, dt is 20040301 while input is 20040230, so
                    // the entry is rejected.
                    dt = DateUtil.parseDateInt(fs);
                    // Rejects dates that rolled over or fall outside the stored range. The retry
                    // prompt pre-fills the normalized date fs, and cancelling it leaves the
                    // handler without queuing anything.
                    if (dt != input || dt < context.lineIndex[1499] || dt > context.lineIndex[0]) {
                        prepared = JOptionPane.showInputDialog(this, "開始日付を入力してください｡:入力日付が無効です｡\r\n(yy/MM/dd形式  例:2004/05/31)", fs);
                        if (prepared == null) return;
                    }
                }
                if (JOptionPane.showConfirmDialog(this, "データ更新処理が現在実行中の場合は処理を中断し､\r\nデータ取得処理要求致します｡\r\n実行中にキャンセルする場合は､コンソール右の[中止]ボタンを押してください｡\r\n実行しても宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    // Queues task 6 with the validated date as the third argument, logs acceptance
                    // and closes the dialog.
                    context.updateChecker.setTask(6, 0, DateUtil.parseDateInt(prepared));
                    context.huffman.messageBoard.appendLine(dateRangeUpdateButton.getText() + "要求を受け付けました｡", Color.yellow);
                    closeDialog();
                }
            }
        }
    }

    void handleExternalLoad(MouseEvent e) {
        Dimension dimension = externalLoadButton.getSize();
        if (externalLoadButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= dimension.width && e.getY() >= 0 && e.getY() <= dimension.height)) {
            // The button is disabled here so a second release cannot open another importer while
            // the first is pending; it is handed to ExternalImportDialog below.
            externalLoadButton.setEnabled(false);
            // Opening is deferred so the import dialog is created after the current mouse event
            // has been fully processed.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    openExternalLoader();
                }
            });
        }
    }

    void openExternalLoader() {
        // The new dialog receives this dialog as context and the disabled import button; no
        // reference to it is kept here.
        new ExternalImportDialog(this, externalLoadButton);
    }

    /**
     * Runs without the decimalPlaces check and without confirmation, and writes the setting
     * directly instead of queuing a task.
     */
    void handleStartDate(MouseEvent e) {
        Dimension dimension = startDateButton.getSize();
        if (startDateButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= dimension.width && e.getY() >= 0 && e.getY() <= dimension.height)) {
            // Same prompt and range display as the date-range update, pre-filled from the current
            // chartWidth value.
            String r = JOptionPane.showInputDialog(this, "開始日付を入力してください｡\r\n(yy/MM/dd形式  例:2004/05/31)\r\n期間は" + (context.lineIndex[1499] / 10000) + "/" + ((context.lineIndex[1499] / 100) % 100) + "/" + (context.lineIndex[1499] % 100) + "から" + (context.lineIndex[0] / 10000) + "/" + ((context.lineIndex[0] / 100) % 100) + "/" + (context.lineIndex[0] % 100) + "までの間となります｡", (context.bitStream.chartWidth / 10000) + "/" + ((context.bitStream.chartWidth / 100) % 100) + "/" + (context.bitStream.chartWidth % 100));
            if (r == null) {
                return;
            }
            String prepared = DateUtil.padDateString(r);
            int dt = 0;
            int input = -1;
            // Ask again until the entered date is a real calendar date inside the stored data range
            while (dt != input || dt < context.lineIndex[1499] || dt > context.lineIndex[0]) {
                input = DateUtil.parseDateInt(prepared);
                GregorianCalendar fd = new GregorianCalendar();
                fd.set(input / 10000, (input / 100) % 100 - 1, (input % 100));
                String fs = fd.get(Calendar.YEAR) + "/" + (fd.get(Calendar.MONTH) + 1) + "/" + fd.get(Calendar.DAY_OF_MONTH);
                dt = DateUtil.parseDateInt(fs);
                if (dt != input || dt < context.lineIndex[1499] || dt > context.lineIndex[0]) {
                    prepared = JOptionPane.showInputDialog(this, "開始日付を入力してください｡:入力日付が無効です｡\r\n(yy/MM/dd形式  例:2004/05/31)", fs);
                    if (prepared == null) return;
                }
            }
            // The accepted date, as a yyyymmdd integer, is written into chartWidth, which both
            // date prompts use as their default value.
            context.bitStream.chartWidth = (DateUtil.parseDateInt(prepared));
            // Saving right after the assignment persists the new start date, although this dialog
            // stays open.
            context.bitStream.save();
            // Re-enables and focuses the owner's data menu button, as closeDialog does, even
            // though this dialog is not closed here.
            context.huffman.dataMenuButton.setEnabled(true);
            context.huffman.dataMenuButton.requestFocus();
        }
    }

    void handleBackup(MouseEvent e) {
        Dimension d = backupButton.getSize();
        if (backupButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= d.width && e.getY() >= 0 && e.getY() <= d.height)) {
            // The confirmation text warns that the previous backup is deleted. Backup runs
            // regardless of the decimalPlaces setting.
            if (JOptionPane.showConfirmDialog(this, "データ更新処理が現在実行中の場合は処理を中断し､\r\nデータ取得処理要求致します｡\r\n尚､前回のバックアップデータは削除されます｡\r\nデータのバックアップを行います。\r\n実行しても宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Queues task 11 with zero arguments; nothing is logged and the dialog remains
                // open.
                context.updateChecker.setTask(11, 0, 0);
            }
        }
    }

    void handleRestore(MouseEvent e) {
        Dimension d = restoreButton.getSize();
        if (restoreButton.isEnabled() && (e == null || e.getX() >= 0 && e.getX() <= d.width && e.getY() >= 0 && e.getY() <= d.height)) {
            if (JOptionPane.showConfirmDialog(this, "データ更新処理が現在実行中の場合は処理を中断し､\r\nデータ取得処理要求致します｡\r\nバックアップデータの復元を行います。\r\n実行しても宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Queues task 12 with zero arguments after confirmation, with the same no-log,
                // stay-open behaviour as backup.
                context.updateChecker.setTask(12, 0, 0);
            }
        }
    }

    /**
     * The window-closing event goes through closeDialog so the owner's menu button is restored.
     * That event is not passed to the superclass; all other window events are.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            closeDialog();
        } else super.processWindowEvent(e);
    }

    /**
     * Re-enabling the owner's data menu button must come before clearReferences, because the
     * button is reached through context, which is nulled there.
     */
    void closeDialog() {
        context.huffman.dataMenuButton.setEnabled(true);
        context.huffman.dataMenuButton.requestFocus();
        clearReferences();
        closed = true;
        // After dispose every field is null, so any handler invoked later would fail at its first
        // field access.
        this.dispose();
    }

    /**
     * Drops all component, context and owner references so the disposed dialog holds nothing from
     * the main frame.
     */
    void clearReferences() {
        titleLabel = null;
        copyrightLabel = null;
        buttonPanel = null;
        centerPanel = null;
        fullUpdateButton = null;
        fullUpdateCurrentButton = null;
        individualUpdateButton = null;
        fullRebuildButton = null;
        dateRangeUpdateButton = null;
        externalLoadButton = null;
        startDateButton = null;
        backupButton = null;
        restoreButton = null;
        individualRebuildButton = null;
        infoTextArea = null;
        context = null;
        infoScrollPane = null;
        owner = null;
    }
}
