/*
 * Shows a portfolio of up to 20 stock positions in a 15-column table, values each holding, adds a
 * totals row, and stores the entries in profile files. The constructor lays out the header and
 * footer, then starts a thread whose run method builds the table, loads the saved entries, and
 * then refreshes them repeatedly until the window closes. The entries array is the shared model:
 * the refresh thread and cell edits both write to it, and refreshRow copies one entry into its
 * table row and recomputes the totals row. Edits and deletions set the modified flag, and closing
 * checks it to decide whether to offer a save.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

public class PortfolioFrame extends JFrame implements Runnable, ActionListener {

	JPanel northPanel;
	JLabel titleLabel;
	JLabel copyrightLabel;
	JCheckBox autoUpdateBox;

	JTable stockTable;
	JScrollPane tableScroll;

	JButton portfolioButton;

	/**
	 * Right-click menu with a single delete item; the frame itself is that item's ActionListener.
	 */
	JPopupMenu rowPopupMenu;
	JMenuItem[] popupItems = new JMenuItem[1];

	/**
	 * Cleared by closeWindow; run checks it after each half-second sleep, so the loop ends within
	 * about 0.5 s of a close.
	 */
	boolean running = true;

	/**
	 * Makes run build the UI only on its first pass.
	 */
	boolean firstRun = true;

	/**
	 * Application state read here for the data source choice, chart settings, known codes and
	 * labels, and refresh progress.
	 */
	FrameState owner;

	/**
	 * One slot per table row 0–19; a null slot or one with code 0 is shown as a blank row.
	 * loadPortfolio may replace this array with a longer one read from file.
	 */
	SaveRecord[] entries = new SaveRecord[20];
	/**
	 * Set by cell edits and deletions and cleared on close; when it is set, closing asks whether
	 * to save.
	 */
	boolean modified = false;

	/**
	 * Formats every number shown: grouping is on and at most two fraction digits are kept, so
	 * 1234.567 shows as 1,234.57 in a locale that uses commas.
	 */
	NumberFormat numberFormat;

	/**
	 * Headers of the 15 columns; refreshRow, onValueChanged and the editor setup address columns
	 * by these fixed indices.
	 */
	static final String[] columnNames = {
		"code", // 0
		"銘柄名", // 1
		"データ日時", // 2
		"最新", // 3
		"始値", // 4
		"高値", // 5
		"安値", // 6
		"出来高", // 7
		"取得日", // 8
		"買/売", // 9
		"取得価格", // 10
		"保持数", // 11
		"評価額", // 12
		"評価損益", // 13
		"損益(%)" // 14
	};

	/**
	 * Row data handed to the JTable: rows 0–19 mirror entries and row 20 holds the totals.
	 */
	Object[][] cellData = new Object[21][15];

	/**
	 * Set once closeWindow has run.
	 */
	boolean closed = false;

	public PortfolioFrame(FrameState owner, JButton button) {

		// Only the header and footer are built here; the table is built later by buildUi, on the
		// thread started at the end.
		super("クォートリスト/ポートフォリオ");

		setIconImage(new ImageIcon("rse2.png").getImage());

		this.owner = owner;

		this.portfolioButton = button;

		numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(true);
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(2);

		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().setSize(600, 300);
		getContentPane().setForeground(Color.black);
		getContentPane().setBackground(new Color(204, 204, 204));

		titleLabel = new JLabel("ポートフォリオ", SwingConstants.CENTER);
		titleLabel.setForeground(Color.white);
		titleLabel.setBackground(new Color(0, 64, 0));
		titleLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));
		titleLabel.setOpaque(true);

		autoUpdateBox =
			new JCheckBox("株価更新時は5分毎に更新", false);
		autoUpdateBox.setFont(new Font("Monospaced", Font.PLAIN, 12));
		autoUpdateBox.setToolTipText(
			"5分更新 (Yahoo! Financeは20分遅れデータ)");

		northPanel = new JPanel(new BorderLayout(0, 0));
		northPanel.add(titleLabel, BorderLayout.NORTH);
		northPanel.add(autoUpdateBox, BorderLayout.SOUTH);

		copyrightLabel =
			new JLabel("Copyright Example Trading Co.",
				SwingConstants.RIGHT);
		copyrightLabel.setForeground(Color.white);
		copyrightLabel.setBackground(new Color(0, 0, 119));
		copyrightLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
		copyrightLabel.setOpaque(true);

		getContentPane().add(northPanel, BorderLayout.NORTH);
		getContentPane().add(copyrightLabel, BorderLayout.SOUTH);

		// run reads autoUpdateBox and owner, so both are set before the thread starts.
		new Thread(this).start();
	}

	/**
	 * ウィンドウの基本設定
	 */
	void buildUi() {

		// Builds the popup and table, loads the saved portfolio, fills the rows and shows the
		// frame; run calls it once, on the refresh thread.
		rowPopupMenu = new JPopupMenu(); // 右クリックメニューの設定
		popupItems[0] = new JMenuItem("削除");
		popupItems[0].setFont(new Font("Monospaced", Font.PLAIN, 11));
		popupItems[0].addActionListener(
			this);

		rowPopupMenu.add(popupItems[0]);

		// Every cell starts as an empty string rather than null, because the mouse and key
		// handlers cast column 0 to String and parse it.
		for (int i = 0; i < columnNames.length; i++) { // テーブルの初期化
			for (int j = 0; j < cellData.length; j++) {
				cellData[j][i] = "";
			}
		}
		// Loading must come before the refreshPortfolio call below, which reads entries.
		loadPortfolio(); // 保存したポートフォリオを読み込む

		stockTable = // テーブルの設定
			new JTable(cellData, columnNames) {
				// Only the code column and columns 8–11 of rows 0–19 accept edits; the totals row
				// and the computed columns do not.
				public boolean isCellEditable(int row, int column) {
					if (row == 20)
						return false;
					return column == 0 || column >= 8 && column <= 11;
				}

				public void editingStopped(ChangeEvent event) {
					try {
						// The edit is committed first, so onValueChanged reads the new value from
						// the table; any exception from either call is discarded.
						super.editingStopped(event);
						onValueChanged(event);
					} catch (Exception exception) {
					}
				}
			};
		stockTable.setAutoResizeMode(
			JTable.AUTO_RESIZE_OFF); // 各列の大きさ固定
		stockTable.setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		stockTable.setSize(800, 400);
		stockTable.setForeground(Color.black);
		stockTable.setBackground(Color.white);
		stockTable.setFont(new Font("Dialog", Font.PLAIN, 12));
		stockTable.setToolTipText(
			"<html>編集できないところをダブルクリックでチャート表示<BR>"
				+ "右クリックで削除</html>");

		stockTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				handleMouse(event);
			}
		});

		stockTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				handleKey(event);
			}
		});

		// Reordering stays off because JTable.getValueAt takes view column indices, and the code
		// relies on column 0 and 8–11 staying in place.
		stockTable.getTableHeader().setReorderingAllowed(
			false);

		TableColumn column =
			stockTable.getColumnModel().getColumn(0);
		// Each column gets a fixed width and a renderer with its own colours and alignment.
		column.setPreferredWidth(50);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.black,
				new Color(255, 240, 255),
				Font.PLAIN, JLabel.CENTER));

		column = stockTable.getColumnModel().getColumn(1);
		column.setPreferredWidth(160);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue,
				new Color(255, 255, 240),
				Font.PLAIN, JLabel.LEFT));

		column = stockTable.getColumnModel().getColumn(2);
		column.setPreferredWidth(80);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue,
				new Color(255, 255, 240),
				Font.PLAIN, JLabel.CENTER));

		column = stockTable.getColumnModel().getColumn(3);
		column.setPreferredWidth(70);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue, Color.white,
				Font.PLAIN, JLabel.RIGHT));

		column = stockTable.getColumnModel().getColumn(4);
		column.setPreferredWidth(70);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue, Color.white,
				Font.PLAIN, JLabel.RIGHT));

		column = stockTable.getColumnModel().getColumn(5);
		column.setPreferredWidth(70);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue, Color.white,
				Font.PLAIN, JLabel.RIGHT));

		column = stockTable.getColumnModel().getColumn(6);
		column.setPreferredWidth(70);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue, Color.white,
				Font.PLAIN, JLabel.RIGHT));

		column = stockTable.getColumnModel().getColumn(7);
		column.setPreferredWidth(80);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue, Color.white,
				Font.PLAIN, JLabel.RIGHT));

		column = stockTable.getColumnModel().getColumn(8);
		column.setPreferredWidth(80);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.black,
				new Color(240, 240, 255),
				Font.PLAIN, JLabel.CENTER));

		column = stockTable.getColumnModel().getColumn(9);
		column.setPreferredWidth(30);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.black,
				new Color(240, 248, 255),
				Font.PLAIN, JLabel.CENTER));

		column = stockTable.getColumnModel().getColumn(10);
		column.setPreferredWidth(80);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.black,
				new Color(240, 248, 255),
				Font.PLAIN, JLabel.RIGHT));

		column = stockTable.getColumnModel().getColumn(11);
		column.setPreferredWidth(80);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.black,
				new Color(240, 248, 255),
				Font.PLAIN, JLabel.RIGHT));

		column = stockTable.getColumnModel().getColumn(12);
		column.setPreferredWidth(90);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue,
				new Color(240, 240, 240),
				Font.PLAIN, JLabel.RIGHT));

		column = stockTable.getColumnModel().getColumn(13);
		column.setPreferredWidth(80);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue,
				new Color(240, 240, 240),
				Font.PLAIN, JLabel.RIGHT));

		column = stockTable.getColumnModel().getColumn(14);
		column.setPreferredWidth(50);
		column.setCellRenderer(
			new ColoredCellRenderer(Color.blue,
				new Color(240, 240, 240),
				Font.PLAIN, JLabel.RIGHT));

		// 買/売の列はコンボボックスで編集する
		column = stockTable.getColumnModel().getColumn(9);
		// Column 9 is set up a second time here; this width of 90 replaces the 30 set above.
		column.setPreferredWidth(90);
		column.setCellEditor(new DefaultCellEditor(
			new JComboBox<>(tradeTypes)) {
			// Returns the selected item, one of tradeTypes, as the new cell value.
			public Object getCellEditorValue() {
				return ((JComboBox)getComponent()).getSelectedItem();
			}

			// A start count of zero means a single click opens the combo box.
			public int getClickCountToStart() {
				return 0;
			}
		});

		tableScroll = new JScrollPane(stockTable,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		tableScroll.setForeground(Color.black);

		getContentPane().add(tableScroll, BorderLayout.CENTER);

		// Fills the rows from the entries just loaded, before the frame is shown.
		refreshPortfolio(); // ポートフォリオの表示を更新

		doLayout();
		setLocation(120, 120);
		setResizable(false);
		show();

		// Insets are read after show, once the frame's borders are known, so the content area
		// comes out at 600 by 435.
		Insets insets = getInsets();

		setSize(600 + insets.left + insets.right, 435
			+ insets.top + insets.bottom);

		setVisible(true);
	}

	/**
	 * Right-click opens the delete menu only when a row is selected; a double-click on a
	 * non-editable cell opens a chart for the code in column 0 of that row.
	 */
	void handleMouse(MouseEvent event) {

		if (event.getModifiers() == InputEvent.BUTTON3_MASK) {

			if (stockTable.getSelectedRow() != -1)
				rowPopupMenu.show(stockTable, event.getX(),
					event.getY());

		} else if (event.getClickCount() == 2
			&& !stockTable.isCellEditable(
				stockTable.getSelectedRow(),
				stockTable.getSelectedColumn())) {
			// Only a positive parsed code opens a chart.
			int code = NumberParser.parseIntSafe(
				(String)stockTable.getValueAt(
					stockTable.getSelectedRow(), 0));
			if (code > 0) {
				// The position is spread by bits of the code. For code 1234, x = 0 + 180 + 0 = 180
				// and y = 120 + 0 + 0 = 120; x stays within 0–630 and y within 120–320.
				ChartFrame frame =
					new ChartFrame(
						"SampleChartViewer チャート <ポートフォリオ>",
						owner, code, owner.chartSettings.versionNumber);
				// 銘柄コードに応じて表示位置をずらす
				frame.setLocation(
					code % 2 * 360
						+ code / 2 % 2
							* 180
						+ code / 4 % 2
							* 90,
					120 + code / 3 % 3
						* 90 + code / 8
							% 2 * 20);
				frame.show();
			}
		}
	}

	/**
	 * Enter or Space on a non-editable cell opens the same chart a double-click would, placed by
	 * the same formula; Delete goes through actionPerformed, which never reads its event argument.
	 */
	void handleKey(KeyEvent event) {

		if ((event.getKeyCode() == KeyEvent.VK_ENTER
			|| event.getKeyCode() == KeyEvent.VK_SPACE)
			&& !stockTable.isCellEditable(
				stockTable.getSelectedRow(),
				stockTable.getSelectedColumn())) {
			int code = NumberParser.parseIntSafe(
				(String)stockTable.getValueAt(
					stockTable.getSelectedRow(), 0));
			if (code > 0) {
				ChartFrame frame =
					new ChartFrame(
						"SampleChartViewer チャート <ポートフォリオ>",
						owner, code, owner.chartSettings.versionNumber);
				frame.setLocation(
					code % 2 * 360
						+ code / 2 % 2
							* 180
						+ code / 4 % 2
							* 90,
					120 + code / 3 % 3
						* 90 + code / 8
							% 2 * 20);
				frame.show();
			}
		}
		else if (event.getKeyCode() == KeyEvent.VK_DELETE)
			actionPerformed(null);
	}

	/**
	 * Picks one of four loaders by owner.bitStream.decimalPlaces (0, 1, 2, or anything else); each
	 * gets the same entries array and owner, and then all 20 rows are redrawn.
	 */
	void refreshPortfolio() {

		/*
		 * データ取得元に応じてポートフォリオの銘柄情報を更新します
		 */
		if (owner.bitStream.decimalPlaces == 0) {

			QuoteLoader.fillLatestPrices(entries, owner);

		} else if (owner.bitStream.decimalPlaces == 1) {

			OdbcStockLoader.fillLatestPrices(entries, owner);

		} else if (owner.bitStream.decimalPlaces == 2) {

			BandAssigner.fillLatestPrices(entries, owner);

		} else {

			DataUpdater.fillLatestPrices(entries, owner);
		}

		/*
		 * ポートフォリオデータを各行に表示します
		 */
		for (int i = 0; i < 20; i++)
			refreshRow(i);
	}

	/**
	 * Copies entry i into table row i, then recomputes row 20 from all 20 entries. It is
	 * synchronized because both the refresh thread and the edit handlers call it.
	 */
	synchronized void refreshRow(int i) {

		/*
		 * エントリが空ならば、行を空欄にします
		 */

		if (entries[i] == null || entries[i].code == 0) {
			// An empty slot clears all 15 cells of its row.
			for (int j = 0; j < columnNames.length; j++)
				stockTable.setValueAt("", i, j);

		} else {

			/*
			 * 値が無い項目にはハイフンを表示します
			 */

			stockTable.setValueAt("" + entries[i].code, i, 0);
			stockTable.setValueAt(entries[i].title, i, 1);

			if (entries[i].notes != null)
				stockTable.setValueAt(entries[i].notes, i, 2);
			else
				stockTable.setValueAt("-", i, 2);

			// A zero in columns 3–7 shows a hyphen, while a zero in columns 10–11 shows a blank.
			if (entries[i].ratio != 0.0f)
				stockTable.setValueAt(
					numberFormat.format(entries[i].ratio), i, 3);
			else
				stockTable.setValueAt("-", i, 3);

			if (entries[i].rating != 0.0f)
				stockTable.setValueAt(
					numberFormat.format(entries[i].rating), i, 4);
			else
				stockTable.setValueAt("-", i, 4);

			if (entries[i].scale != 0.0f)
				stockTable.setValueAt(
					numberFormat.format(entries[i].scale), i, 5);
			else
				stockTable.setValueAt("-", i, 5);

			if (entries[i].offset != 0.0f)
				stockTable.setValueAt(
					numberFormat.format(entries[i].offset), i, 6);
			else
				stockTable.setValueAt("-", i, 6);

			if (entries[i].level != 0)
				stockTable.setValueAt(
					numberFormat.format(entries[i].level), i, 7);
			else
				stockTable.setValueAt("-", i, 7);

			if (entries[i].label != null)
				stockTable.setValueAt(entries[i].label, i, 8);
			else {
				// A null label is replaced by an empty string in the entry itself, so later saves
				// and edits see a String.
				entries[i].label = "";
				stockTable.setValueAt("", i, 8);
			}
			// onValueChanged reads this column 9 text back to set active.
			if (entries[i].active)
				stockTable.setValueAt("買建", i, 9);
			else
				stockTable.setValueAt("売建", i, 9);

			if (entries[i].weight != 0.0f)
				stockTable.setValueAt(
					numberFormat.format(entries[i].weight), i, 10);
			else
				stockTable.setValueAt("", i, 10);

			if (entries[i].margin != 0.0f)
				stockTable.setValueAt(
					numberFormat.format(entries[i].margin), i, 11);
			else
				stockTable.setValueAt("", i, 11);

			// Column 12 is margin × ratio, computed in double; margin 100 and ratio 1100 give
			// 110,000.
			stockTable.setValueAt(
				numberFormat.format((double)entries[i].margin
					* entries[i].ratio), i, 12);

			// The profit columns are filled only when weight is positive; otherwise they are left
			// blank.
			if (entries[i].weight > 0.0f) {

				if (entries[i].active) {

					// For active entries, profit is (ratio − weight) × margin. Ratio 1100, weight
					// 1000 and margin 100 give 10,000, and column 14 gives 100 × 100 / 1000 = 10%.
					stockTable.setValueAt(
						numberFormat.format((entries[i].ratio
							- entries[i].weight)
							* entries[i].margin)
							+ "",
						i, 13);
					stockTable.setValueAt(
						numberFormat
							.format((entries[i].ratio
								- entries[i].weight)
								* 100.0f
								/ entries[i].weight)
							+ "%",
						i, 14);

				} else {

					// For inactive entries the sign flips, so the same numbers give −10,000 and
					// −10%.
					stockTable.setValueAt(
						numberFormat.format((entries[i].weight
							- entries[i].ratio)
							* entries[i].margin)
							+ "",
						i, 13);
					stockTable.setValueAt(
						numberFormat
							.format((entries[i].weight
								- entries[i].ratio)
								* 100.0f
								/ entries[i].weight)
							+ "%",
						i, 14);
				}

			} else {

				stockTable.setValueAt("", i, 13);
				stockTable.setValueAt("", i, 14);
			}
		}

		/*
		 * 全行の評価額と評価損益の合計を計算
		 */

		double costTotal = 0.0;
		double profitTotal = 0.0;
		double valueTotal = 0.0;
		// Totals count only entries whose ratio, weight and margin are all nonzero. costTotal sums
		// weight × margin, valueTotal sums ratio × margin, and profitTotal uses the same sign rule
		// as the rows.
		for (int j = 0; j < 20; j++)
			if (entries[j] != null && entries[j].code != 0) {
				if (entries[j].ratio != 0.0f
					&& entries[j].weight != 0.0f
					&& entries[j].margin != 0.0f) {

					costTotal += (double)entries[j].weight
						* entries[j].margin;
					valueTotal += (double)entries[j].ratio
						* entries[j].margin;

					if (entries[j].active)
						profitTotal += ((double)entries[j].ratio - entries[j].weight)
							* entries[j].margin;
					else
						profitTotal += ((double)entries[j].weight - entries[j].ratio)
							* entries[j].margin;
				}
			}

		// Row 20 shows its label in column 11 and the totals in columns 12–14; a cost of 100,000
		// with a profit of 10,000 makes column 14 read 10%.
		stockTable.setValueAt("合  計", 20, 11);

		stockTable.setValueAt(numberFormat.format(valueTotal), 20, 12);
		stockTable.setValueAt(numberFormat.format(profitTotal), 20, 13);
		// The percentage is written only when costTotal is nonzero, which avoids dividing by zero.
		if (costTotal != 0.0)
			stockTable.setValueAt(
				numberFormat.format(profitTotal * 100.0 / costTotal) + "%",
				20, 14);
	}

	/**
	 * Choices for the column 9 editor. onValueChanged sets active only when the text contains 買,
	 * so the empty choice counts as not active.
	 */
	static final String[] tradeTypes = {
		"買建", "売建", "" };

	/*
	 * 編集中の項目の変更を検知する
	 */

	public void onValueChanged(ChangeEvent event) {

		// Called after an edit commits; the selected row and column identify the edited cell.
		// modified is set before any change is applied.
		if (stockTable == null || event == null
			|| stockTable.getSelectedRow() == -1)
			return;

		modified = true;

		/*
		 * コードの変更を検出: 新しいエントリを作り、銘柄情報の取得を非同期に開始
		 */
		if (stockTable.getSelectedColumn() == 0) {
			// A new code replaces the whole entry with a fresh SaveRecord, dropping its earlier
			// fields, and column 1 shows a placeholder until the entry is filled.
			int i = stockTable.getSelectedRow();
			entries[i] = new SaveRecord();
			entries[i].code = NumberParser
				.parseIntSafe((String)stockTable.getValueAt(i, 0));
			stockTable.setValueAt("情報収集中", i, 1);
			// The title comes from the first owner.scaleIndex slot, among the first
			// owner.blockCount, that equals the code; with no match, title is not set here.
			for (int j = 0; j < owner.blockCount; j++)
				if (owner.scaleIndex[j] == entries[i].code) {
					entries[i].title = owner.labels[j];
					break;
				}

			// TaskRunner is started with this frame and the row index.
			new TaskRunner(this, owner, i).start();

		} else {

			/*
			 * それ以外の項目の変更を検出
			 */
			int i = stockTable.getSelectedRow();
			// Any other edit rereads all four editable columns 8–11 of the row, not only the one
			// that changed, then redraws the row and the totals.
			entries[i].label =
				(String)stockTable.getValueAt(i, 8);

			if (((String)stockTable.getValueAt(i, 9)).indexOf("買") != -1)
				entries[i].active = true;
			else
				entries[i].active = false;

			entries[i].weight =
				NumberParser.parseSignedFloat(
					(String)stockTable.getValueAt(i, 10));

			entries[i].margin =
				NumberParser.parseSignedFloat(
					(String)stockTable.getValueAt(i, 11));

			refreshRow(i);
		}
	}

	/*
	 * ポートフォリオ設定の読み込み
	 * 新形式、そのバックアップ、旧形式の順に試します
	 */

	void loadPortfolio() {
		// Each attempt stands alone: any exception falls through to the next, and the first
		// attempt that completes returns. The two n2 files use the record layout written by
		// savePortfolio; the other two hold a serialized SaveRecord array.
		try {

			FileInputStream fih = new FileInputStream(
				"..\\profile\\n2portfoliosetting_org");
			ObjectInputStream inOb =
				new ObjectInputStream(fih);

			// The count comes first. A larger count grows entries to that size, and a smaller one
			// leaves the later slots as they were.
			int i = inOb.readInt();
			if (i != 0 && (entries == null || i > entries.length))
				entries = new SaveRecord[i];

			for (int j = 0; j < i && j < entries.length; j++) {

				// Each slot starts with a presence flag, and a false flag leaves the current slot
				// unchanged. The fields that follow must be read in exactly the order
				// savePortfolio writes them.
				if (inOb.readBoolean()) {
					if (entries[j] == null)
						entries[j] = new SaveRecord();

					entries[j].code = inOb.readInt();
					entries[j].title =
						(String)inOb.readObject();
					entries[j].rating = inOb.readFloat();
					entries[j].scale = inOb.readFloat();
					entries[j].offset = inOb.readFloat();
					entries[j].ratio = inOb.readFloat();
					entries[j].level = inOb.readInt();
					entries[j].notes =
						(String)inOb.readObject();
					entries[j].active = inOb.readBoolean();
					entries[j].weight = inOb.readFloat();
					entries[j].margin = inOb.readFloat();
					entries[j].label =
						(String)inOb.readObject();
				}
			}

			inOb.close();
			fih.close();
			return;

		} catch (Exception exception) {

		}

		// The backup has the same layout and is read only when the main file fails to load.
		try {
			// backup portfolio
			FileInputStream fih = new FileInputStream(
				"..\\profile\\n2portfoliosetting_bkup");
			ObjectInputStream inOb =
				new ObjectInputStream(fih);

			int i = inOb.readInt();
			if (entries == null || i > entries.length)
				entries = new SaveRecord[i];

			for (int j = 0; j < i && j < entries.length; j++) {

				if (inOb.readBoolean()) {
					if (entries[j] == null)
						entries[j] = new SaveRecord();

					entries[j].code = inOb.readInt();
					entries[j].title =
						(String)inOb.readObject();
					entries[j].rating = inOb.readFloat();
					entries[j].scale = inOb.readFloat();
					entries[j].offset = inOb.readFloat();
					entries[j].ratio = inOb.readFloat();
					entries[j].level = inOb.readInt();
					entries[j].notes =
						(String)inOb.readObject();
					entries[j].active = inOb.readBoolean();
					entries[j].weight = inOb.readFloat();
					entries[j].margin = inOb.readFloat();
					entries[j].label =
						(String)inOb.readObject();
				}
			}

			inOb.close();
			fih.close();
			return;

		} catch (Exception exception) {

		}

		// Older files store the whole SaveRecord array as one object, which replaces entries
		// outright.
		try {
			FileInputStream fih = new FileInputStream(
				"..\\profile\\portfoliosetting_org");
			ObjectInputStream inOb =
				new ObjectInputStream(fih);

			entries = (SaveRecord[])inOb.readObject();

			inOb.close();
			fih.close();

			// A successful load from an older file is saved at once, so the next start reads the
			// n2 files.
			savePortfolio();
			return;

		} catch (Exception exception) {

		}

		try {
			FileInputStream fih = new FileInputStream(
				"..\\profile\\portfoliosetting_2");
			ObjectInputStream inOb =
				new ObjectInputStream(fih);

			entries = (SaveRecord[])inOb.readObject();

			inOb.close();
			fih.close();

			savePortfolio();
			return;

		} catch (Exception exception) {

		}

		// When no file loads, the user is told, and each of the first 20 slots gets a new
		// SaveRecord.
		JOptionPane.showMessageDialog(this,
			"ポートフォリオの登録がありません", "警告", JOptionPane.INFORMATION_MESSAGE);

		for (int i = 0; i < 20; i++)
			entries[i] = new SaveRecord();

	}

	/*
	 * ポートフォリオ設定の保存 (本体とバックアップ)
	 */

	void savePortfolio() {
		// Writes the same records to the main file and then to the backup. Any exception shows an
		// error dialog, and a failure while writing the first file leaves the backup unwritten.
		try {
			FileOutputStream fos = new FileOutputStream(
				"..\\profile\\n2portfoliosetting_org");
			ObjectOutputStream outOb =
				new ObjectOutputStream(fos);

			int i = 0;
			if (entries != null)
				i = entries.length;

			// Layout: the slot count, then for each slot a presence flag; a non-null slot is
			// followed by code, title, rating, scale, offset, ratio, level, notes, active, weight,
			// margin and label.
			outOb.writeInt(i);

			for (int j = 0; j < i; j++) {
				outOb.writeBoolean(entries[j] != null);

				if (entries[j] != null) {
					outOb.writeInt(entries[j].code);
					outOb.writeObject(entries[j].title);
					outOb.writeFloat(entries[j].rating);
					outOb.writeFloat(entries[j].scale);
					outOb.writeFloat(entries[j].offset);
					outOb.writeFloat(entries[j].ratio);
					outOb.writeInt(entries[j].level);
					outOb.writeObject(entries[j].notes);
					outOb.writeBoolean(entries[j].active);
					outOb.writeFloat(entries[j].weight);
					outOb.writeFloat(entries[j].margin);
					outOb.writeObject(entries[j].label);
				}
			}

			outOb.close();
			fos.close();

			// The backup repeats the same layout so loadPortfolio can fall back to it.
			FileOutputStream fos2 = new FileOutputStream(
				"..\\profile\\n2portfoliosetting_bkup");
			ObjectOutputStream outOb2 =
				new ObjectOutputStream(fos2);

			i = 0;
			if (entries != null)
				i = entries.length;

			outOb2.writeInt(i);

			for (int j = 0; j < i; j++) {
				outOb2.writeBoolean(entries[j] != null);
				if (entries[j] != null) {
					outOb2.writeInt(entries[j].code);
					outOb2.writeObject(entries[j].title);
					outOb2.writeFloat(entries[j].rating);
					outOb2.writeFloat(entries[j].scale);
					outOb2.writeFloat(entries[j].offset);
					outOb2.writeFloat(entries[j].ratio);
					outOb2.writeInt(entries[j].level);
					outOb2.writeObject(entries[j].notes);
					outOb2.writeBoolean(entries[j].active);
					outOb2.writeFloat(entries[j].weight);
					outOb2.writeFloat(entries[j].margin);
					outOb2.writeObject(entries[j].label);
				}
			}

			outOb2.close();
			fos2.close();

		} catch (Exception exception) {

			JOptionPane.showMessageDialog(this,
				"保存に失敗いたしました", "警告", JOptionPane.ERROR_MESSAGE);
		}
	}

	/*
	 * 右クリックメニュー(削除)のアクション時
	 */
	public void actionPerformed(ActionEvent event) {

		// Serves both the popup item and the Delete key, which passes null; the event is never
		// read.
		int i = stockTable.getSelectedRow();
		if (i < 0 || i >= 20) // 未選択または合計行
			return;

		// Nothing changes unless the user confirms.
		if (JOptionPane.showConfirmDialog(this, "削除致します",
			"情報", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		// Setting the slot to null makes refreshRow blank the row and drop it from the totals.
		for (int z = 0; z < columnNames.length; z++)
			entries[i] = null;

		modified = true;
		refreshRow(i);
	}

	/**
	 * The first pass builds the UI on this thread; after that, each cycle may refresh the
	 * portfolio and then waits.
	 */
	public void run() {

		if (firstRun) {
			buildUi();
			firstRun = false;
		}

		while (running) {
			// By operator precedence this reads (box checked and showLegend and processed equals
			// total) or not showLegend, so when showLegend is false the portfolio refreshes every
			// cycle whatever the box says.
			if (autoUpdateBox.isSelected()
				&& owner.bitStream.showLegend
				&& owner.sink.processed == owner.sink.total
				|| !owner.bitStream.showLegend)
				refreshPortfolio();

			// 約5分待機
			for (int i = 0; i < 600; i++) {
				// 600 sleeps of 500 ms make 300 s, about five minutes; checking running after each
				// sleep lets a close end the loop within half a second.
				try {
					Thread.sleep(500);
				} catch (Exception exception) {
				}

				if (!running)
					break;
			}
		}
	}

	/**
	 * WINDOW_CLOSING is routed to closeWindow instead of the default handling; all other window
	 * events pass through.
	 */
	protected void processWindowEvent(WindowEvent event) {
		if (event.getID() == WindowEvent.WINDOW_CLOSING)
			closeWindow(); // クローズ処理
		else
			super.processWindowEvent(event);
	}

	/**
	 * クローズ処理
	 */
	public void closeWindow() {
		// A save is offered only when modified is set, and the frame is restored to its normal
		// state before the prompt appears.
		if (modified) {
			// 変更ありの場合は保存を確認
			setExtendedState(JFrame.NORMAL);
			if (JOptionPane.showConfirmDialog(this,
				"ポートフォリオの変更を保存しますか？",
				"情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				savePortfolio();
		}
		modified = false;
		// The button that opened this window is re-enabled and given focus.
		portfolioButton.setEnabled(true);
		portfolioButton.requestFocus();
		System.gc();

		// Clearing running stops the run loop at its next check; references are released before
		// dispose.
		running = false;
		closed = true;
		releaseResources();
		dispose();
	}

	/**
	 * リソースの解放
	 */
	void releaseResources() {
		// Drops references to the components, owner and data, calling each entry's clearText
		// before its slot is nulled. Any later call on this frame would meet null fields.
		northPanel = null;
		titleLabel = null;
		copyrightLabel = null;
		autoUpdateBox = null;
		stockTable = null;
		tableScroll = null;
		portfolioButton = null;
		rowPopupMenu = null;
		owner = null;
		numberFormat = null;
		if (popupItems != null)
			for (int i = 0; i < popupItems.length; i++)
				popupItems[i] = null;

		popupItems = null;
		if (cellData != null) {
			for (int i = 0; i < cellData.length; i++) {
				if (cellData[i] != null) {
					for (int j = 0; j < cellData[i].length; j++)
						cellData[i][j] = null;
				}
				cellData[i] = null;
			}
		}
		cellData = null;
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				if (entries[i] != null) {
					entries[i].clearText();
				}
				entries[i] = null;
			}
		}
		entries = null;
		return;
	}
}
