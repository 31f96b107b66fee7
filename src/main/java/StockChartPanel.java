import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * 取引トレーニング用のチャート(日足)。<br>
 * 十分なデータのある銘柄を無作為に選び(DataUpdater.sampleSeries)、生成時にすぐ読み込みます。<br>
 * ゲームの「本日」は右端の足 (scrollPos+26) で、TradeGamePanel が nextDay() → dragScroll() で1本ずつ進めます。
 * チャート上をドラッグすると mouseDragFlag が立ち、ゲームループが1本進めます。
 * 先の足が見えてしまわないよう、クリックや矢印キーでのスクロールは行いません。
 */
class StockChartPanel extends ChartPanel {
	/** 銘柄に必要な本数 (sampleSeries が探す本数) */
	static final int ENOUGH_DATA = 400;
	/** 開始時に残す過去の本数: 1画面(64本) + 最長の指標期間(52本) */
	static final int HISTORY = 64 + 52;

	/** 銘柄が読み込めたか */
	boolean valid = false;
	/** ゲーム終了の足 (scrollPos+26 がここに来たら終了) */
	int startIndex = 0;
	/** ドラッグされた: ゲームループが1本進めて下ろす */
	boolean mouseDragFlag = false;

	public StockChartPanel(FrameState master, ChartSettings options) {
		super();
		this.frameState = master;
		this.options = options;
		this.daily = true;
		// The thousands digit of presetId turns on showLeading: 1003 gives true, 3 gives false.
		showLeading = this.options.presetId / 1000 == 1;
		if (options.revision == 0) {
			setSmallSize();
		} else if (options.revision == 1) {
			setLargeSize();
		}
		options.applyPreset();

		setFont(new Font("Monospaced", Font.PLAIN, 10));
		addMouseListener(new ChartMouseListener(this));
		addMouseMotionListener(new ChartMouseMotionListener(this));
		addKeyListener(new ChartKeyListener(this));
		// Index 0 lets the game run up to the newest day.
		reloadAt(0);
	}

	/**
	 * 新しい銘柄を無作為に選んで最初から始めます。
	 * 十分なデータの銘柄が見つからなければ、今の銘柄で最初からやり直します。
	 * @param index ゲームを終える足 (0 = 最新日)
	 */
	void reloadAt(int index) {
		RecordStore series = frameState.stage.sampleSeries();
		// A shorter series is released and the previous quote stays, so a retry can keep the old
		// stock.
		if (series.count >= ENOUGH_DATA) {
			if (quote != null)
				quote.release();
			quote = series;
			code = quote.code;
			name = "";
			for (int i = 0; i < frameState.blockCount; i++) {
				if (frameState.scaleIndex[i] == code) {
					name = frameState.labels[i];
					break;
				}
			}
			quote.label = name;
			title = code + "-" + name;
			for (int i = 0; i < DATA_CAPACITY; i++) {
				labels[i] = null;
			}
			dates = frameState.lineIndex.clone();
			scrollPos = -26;
			rebaseData();
			summary = new SaveRecord();
			summary.code = code;
			IndicatorCalculator.computeIndicator(options.versionNumber, openPrices, highPrices,
					lowPrices, closePrices, line1, line2, line3, line4, line5, dataCount);
		} else {
			series.release();
		}
		startIndex = index;
		// Needs more than HISTORY + 1 bars beyond the end bar: with 400 bars and index 0, 400 - 1
		// - 116 = 283 > 0.
		valid = quote != null && dataCount - 1 - HISTORY > startIndex;
		if (!valid)
			return;
		// The right edge scrollPos + 26 starts at dataCount - 1 - HISTORY. With 400 bars scrollPos
		// is 257, and bar 283 is the first "today".
		scrollPos = dataCount - 1 - HISTORY - 26;
		mouseDragFlag = false;
		dragging = false;
		imageReady = false;
		repaint();
	}

	/** 1本進めます (ドラッグ量に関係なく1本) */
	void dragScroll() {
		mouseDragFlag = false;
		dragging = false;
		super.dragScroll();
	}

	/** ドラッグを離したら1本進める合図を立てます。クリックではスクロールしません */
	void scrollByMouse(MouseEvent event) {
		cursorX = event.getX();
		cursorY = event.getY();
		// Only a release that ends a drag raises the flag; a plain click just moves the cursor.
		if (dragging) {
			dragging = false;
			mouseDragFlag = true;
		}
		repaint();
	}

	/** 矢印キーでのスクロールはしません (表示切替のキーはそのまま) */
	void handleKey(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_RIGHT
				|| event.getKeyCode() == KeyEvent.VK_LEFT)
			return;
		super.handleKey(event);
	}
}
