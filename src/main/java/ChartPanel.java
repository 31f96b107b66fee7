/*
 * Renders a scrollable price chart for one code. It draws candles, volume bars, a bottom strip of
 * labels and one of five indicator layouts chosen by options.versionNumber, with a crosshair and
 * numeric readouts for the column under the cursor. loadData reads a RecordStore and rebaseData
 * lines its arrays up with the shared date index, folding days into weeks when daily is false;
 * IndicatorCalculator then fills line1 to line5. Each drawXxxChart method redraws the whole
 * picture into backImage and stores a scaled instance in cacheImage, and paint composes that with
 * readouts and crosshair into bufImage before one blit. Column i sits at x = panelWidth - 4 * i
 * and shows data index i + scrollPos; columns 0 to 25 are kept for values shifted forward.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class ChartPanel extends JPanel {
	/**
	 * Vertex count of the four-point polygons that fill a band between two series; polyXs and
	 * polyYs are sized by it and every fillPolygon call passes it.
	 */
	static final int POLY_COUNT = 4;
	/**
	 * Length of every date, price, label and indicator array. Index checks throughout compare
	 * against this capacity rather than dataCount, and the draw code treats zero entries as
	 * missing points.
	 */
	static final int DATA_CAPACITY = 1500;
	/**
	 * Column counts for the two panel sizes: 360 / 4 = 90 and 720 / 4 = 180, so the highest column
	 * lands on x = 0.
	 */
	static final int DISPLAY_VISIBLE_SMALL = 90;
	static final int DISPLAY_VISIBLE_LARGE = 180;

	/**
	 * baseDate holds the record's newest date; panelWidth and panelHeight size the panel and all
	 * three offscreen images.
	 */
	int baseDate = 0, panelWidth = 360, panelHeight = 320;
	/**
	 * Mapping factors rewritten by each draw method and read by priceToY, oscToY and volumeToY, so
	 * the text methods called from paint use the scale of the most recent draw.
	 */
	float volumeScale = 0, priceScale = 1, oscScale = 1,
			priceOffset = 0, oscOffset = 0, volumeBase = 0;
	/**
	 * X positions of the current column and the one to its left, used as scratch by both the draw
	 * methods and the text methods.
	 */
	int barX = 0, barXNext = 0;

	/**
	 * Three offscreen buffers: backImage receives each full redraw, cacheImage holds a scaled
	 * instance of the last finished one, and bufImage is where paint composes chart, readouts and
	 * crosshair before drawing to the screen.
	 */
	Graphics bufGraphics, cacheGraphics, backGraphics;
	Image bufImage, cacheImage, backImage;

	/**
	 * True only while a draw method is filling backImage; paint then shows cacheImage so a
	 * half-cleared backImage is never composed.
	 */
	boolean drawing = false;
	/**
	 * Date per data index, index 0 the newest; zero means no date, and the readout then shows
	 * dashes.
	 */
	int dates[];
	/**
	 * These reference the RecordStore arrays assigned in rebaseData; the draw methods write
	 * filled-in open, high and low values back into them.
	 */
	float openPrices[], highPrices[], lowPrices[], closePrices[];
	int volumes[];
	/**
	 * Indicator outputs from IndicatorCalculator.computeIndicator; what each holds depends on
	 * versionNumber. Zero marks a missing point in most layouts, while the oscillator layout uses
	 * -100, and -200 for line5.
	 */
	float line1[] = new float[DATA_CAPACITY], line2[] = new float[DATA_CAPACITY],
			line3[] = new float[DATA_CAPACITY],
			line4[] = new float[DATA_CAPACITY],
			line5[] = new float[DATA_CAPACITY];
	/**
	 * Number of loaded bars, or of weeks after merging; the older scroll limit is dataCount - 64.
	 */
	int dataCount = 0;
	/**
	 * Optional text per data index, drawn in the bottom strip and, for the cursor's index, above
	 * the volume strip; loadData empties every slot.
	 */
	String labels[] = new String[DATA_CAPACITY];
	String title = "";
	/**
	 * Set after each completed draw; paint only triggers a draw of its own while this is still
	 * false.
	 */
	boolean imageReady = false;
	/**
	 * Set by a drag and checked by the next click, so the click that ends a drag does not also
	 * scroll.
	 */
	boolean dragging = false;
	/**
	 * Columns on screen for the current size; column 0 is at the right edge.
	 */
	int visibleCount = DISPLAY_VISIBLE_SMALL;
	/**
	 * True while a draw runs; onMouseMoved waits for it to clear before asking for a repaint.
	 */
	boolean busy = false;
	ChartSettings options;
	/**
	 * When true and scrollPos is -26, the draw methods also plot the shifted indicator points that
	 * land in columns 23 to 25 of the forward area.
	 */
	boolean showLeading = false;
	/**
	 * Press position; dragScroll measures the drag distance from this point.
	 */
	int dragStartX = 0, dragStartY = 0;
	/**
	 * Every mouse handler copies its event position into cursorX and cursorY, so the crosshair
	 * follows presses, clicks, drags and moves.
	 */
	int clickX = 0, clickY = 0, dragX = 0, dragY = 0, cursorX = 0, cursorY = 0;
	/**
	 * scrollPos is the data index offset of column 0; -26 puts index 0 in column 26, the first
	 * column of the price area, and is the lower bound everywhere. savedScrollPos gates the
	 * date-shift adjustment in rebaseData.
	 */
	int scrollPos = -26, savedScrollPos = Integer.MIN_VALUE;
	/**
	 * Column under the cursor, computed in paint and read by the layout text methods.
	 */
	int colX = 0;
	/**
	 * Toggled by space, up or down; controls whether candles are drawn, one line colour in the
	 * band layout and the oscillator scale.
	 */
	boolean showCandles = true;
	boolean daily;
	/**
	 * Reused vertex buffers; each band quad overwrites all four entries before fillPolygon.
	 */
	int polyXs[] = new int[POLY_COUNT], polyYs[] = new int[POLY_COUNT];
	/**
	 * Created after loading; its notes text appears in the date readout of the latest bar.
	 */
	SaveRecord summary;
	/**
	 * Enables an extra bar at data index -1, column 25, built from the latest fields and drawn
	 * only while scrollPos is -26.
	 */
	boolean showLatest = false;
	float latestOpen = 0, latestHigh = 0, latestLow = 0, latestClose = 0;
	int latestVolume = 0;
	/**
	 * Formats ratio readouts with grouping and at most two decimals; in a locale grouping with
	 * commas, 1234.567 shows as 1,234.57.
	 */
	NumberFormat formatter;
	/**
	 * Source of the shared date index and of the display flags read in loadData; only the second
	 * constructor sets it.
	 */
	FrameState frameState = null;

	/**
	 * Builds a panel with only the formatter configured; dates, options and the record stay unset
	 * until setup supplies them.
	 */
	public ChartPanel() {
		formatter = NumberFormat.getInstance();
		formatter.setGroupingUsed(true);
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumFractionDigits(2);
	}

	/**
	 * Binds the panel to a code and the frame's date index, defers the first load to the event
	 * dispatch thread and registers the listeners that call back into the handler methods.
	 */
	public ChartPanel(int code, String name, FrameState master,
			ChartSettings options, boolean daily) {
		this.frameState = master;
		// The clone lets rebaseData shift dates without changing frameState.lineIndex.
		this.dates = this.frameState.lineIndex.clone();
		this.options = options;
		formatter = NumberFormat.getInstance();
		formatter.setGroupingUsed(true);
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumFractionDigits(2);
		this.daily = daily;
		// Integer division: presetId 1000 to 1999 gives 1 and turns leading points on, e.g. 1500 /
		// 1000 = 1, while 999 or 2000 give 0 and 2.
		showLeading = this.options.presetId / 1000 == 1;
		// code and name are set before invokeLater, so the deferred loadData reads them.
		this.code = code;
		this.name = name;
		// Runs on the event dispatch thread after the constructor returns. repaint only queues a
		// paint request, so loadData and the summary are in place before that paint runs.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				repaint();
				loadData();
				summary = new SaveRecord();
				summary.code = ChartPanel.this.code;
			}
		});

		setFont(new Font("Monospaced", Font.PLAIN, 10));
		addMouseListener(new ChartMouseListener(this));
		addMouseMotionListener(new ChartMouseMotionListener(this));
		addKeyListener(new ChartKeyListener(this));
	}


	/**
	 * Works in two phases. A call that finds any buffer missing only creates the three images and
	 * asks for another paint; later calls compose the cached chart, the readouts for the column
	 * under the cursor and the crosshair into bufImage and then copy it to the screen.
	 */
	public void paint(Graphics g) {
		if (bufGraphics == null || bufImage == null || cacheGraphics == null
				|| backGraphics == null || cacheImage == null
				|| backImage == null) {

			// createImage returns null while the component is not displayable, so each buffer is
			// requested until one is returned.
			if (bufImage == null)
				while (bufImage == null) {
					bufImage = createImage(panelWidth, panelHeight);
				}
			bufGraphics = bufImage.getGraphics();

			if (cacheImage == null)
				while (cacheImage == null) {
					cacheImage = createImage(panelWidth, panelHeight);
				}
			cacheGraphics = cacheImage.getGraphics();

			if (backImage == null)
				while (backImage == null) {
					backImage = createImage(panelWidth, panelHeight);
				}
			backGraphics = backImage.getGraphics();

			bufGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			cacheGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			backGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			// Schedules a second paint and stops, so drawing starts only with every buffer and
			// graphics context in place.
			repaint();
			return;
		}

		// Draws the chart once if no draw has completed yet; scrolling and key handlers redraw
		// explicitly before repainting.
		if (!imageReady) {
			// versionNumber 0 to 4 selects the layout; any other value draws nothing here.
			if (options.versionNumber == 0)
				drawIchimokuChart();
			else if (options.versionNumber == 1)
				drawMaChart();
			else if (options.versionNumber == 2)
				drawBollingerChart();
			else if (options.versionNumber == 3)
				drawParabolicChart();
			else if (options.versionNumber == 4)
				drawOscillatorChart();
		}
		// While a draw is running, the last finished picture is shown instead of the partly
		// cleared backImage.
		if (drawing)
			bufGraphics.drawImage(cacheImage, 0, 0, this);
		else
			bufGraphics.drawImage(backImage, 0, 0, this);

		// Converts cursor x to a column: with visibleCount 90, cursorX 200 gives 90 - 50 = 40, so
		// the readout is for data index scrollPos + 40.
		colX = this.visibleCount - cursorX / 4;
		// Each readout block sets its own colour before drawing text.
		bufGraphics.setColor(options.axisColor);
		// Columns 0 to 25 have no bar of their own. Only column 25 at the newest position, data
		// index -1, gets values, and only from the latest fields while showLatest is on.
		if (colX <= 25 || scrollPos + colX < 0 || scrollPos + colX >= DATA_CAPACITY) {
			if (scrollPos + colX == -1 && this.showLatest) {
				bufGraphics.drawString("日付:最新-" + this.summary.notes, panelWidth
						- 90, 10);
				bufGraphics.drawString("始値:" + this.latestOpen, panelWidth - 90, 20);
				bufGraphics.drawString("高値:" + this.latestHigh, panelWidth - 90, 30);
				bufGraphics.drawString("安値:" + this.latestLow, panelWidth - 90, 40);
				bufGraphics.drawString("終値:" + this.latestClose, panelWidth - 90,
						50);
				bufGraphics.drawString("出来高:" + this.latestVolume, panelWidth - 90,
						60);
			}
		} else if (dates[scrollPos + colX] != 0)
			bufGraphics.drawString("日付:" + dates[scrollPos + colX], panelWidth
					- 90, 10);
		else
			bufGraphics.drawString("日付:------", panelWidth - 90, 10);

		// Same column test negated: date, open, high, low, close and volume readouts appear only
		// for columns in the price area.
		if (!(colX <= 25 || scrollPos + colX < 0 || scrollPos + colX >= DATA_CAPACITY)) {
			bufGraphics.drawString("始値:" + openPrices[scrollPos + colX], panelWidth
					- 90, 20);
			bufGraphics.drawString("高値:" + highPrices[scrollPos + colX], panelWidth
					- 90, 30);
			bufGraphics.drawString("安値:" + lowPrices[scrollPos + colX], panelWidth
					- 90, 40);
			bufGraphics.drawString("終値:" + closePrices[scrollPos + colX],
					panelWidth - 90, 50);
			bufGraphics.drawString("出来高:" + volumes[scrollPos + colX], panelWidth
					- 90, 60);

		}

		// Layout-specific readouts; they use priceScale, priceOffset and the line arrays as the
		// last draw left them.
		if (options.versionNumber == 0)
			drawSpanText();
		else if (options.versionNumber == 1)
			drawAverageText();
		else if (options.versionNumber == 2)
			drawSigmaText();
		else if (options.versionNumber == 3)
			drawSarText();
		else if (options.versionNumber == 4)
			drawRsiText();

		// The label for the cursor's data index is also drawn at the left edge, 100 pixels above
		// the bottom, in highlightColor.
		if (scrollPos + colX >= 0 && scrollPos + colX < DATA_CAPACITY) {
			if (labels[scrollPos + colX] != null) {
				bufGraphics.setColor(options.highlightColor);
				bufGraphics.drawString(labels[scrollPos + colX], 0, panelHeight
						- 100);
			}
		}
		// The crosshair is drawn last so it sits over the readouts.
		bufGraphics.setColor(options.crossColor);
		bufGraphics.drawLine(cursorX, 0, cursorX, panelHeight);
		bufGraphics.drawLine(0, cursorY, panelWidth, cursorY);

		// One blit of the finished buffer keeps the screen from showing partial composition.
		g.drawImage(bufImage, 0, 0, this);
	}

	/**
	 * A press records the start point for dragScroll, moves the crosshair and resets dragging so a
	 * new drag starts from this point; scrolling is left to scrollByMouse and dragScroll.
	 */
	void onMousePressed(MouseEvent event) {
		dragStartX = event.getX();
		dragStartY = event.getY();
		cursorX = dragStartX;
		cursorY = dragStartY;
		dragging = false;
		if (event.isShiftDown()) {
			repaint();
			return;
		}
	}

	/**
	 * Scrolls one bar per click. A click whose modifiers equal exactly META_MASK, the same value
	 * InputEvent uses for BUTTON3_MASK, moves toward newer bars; any other click moves toward
	 * older bars. Clicks with shift held, or the click that ends a drag, only repaint.
	 */
	void scrollByMouse(MouseEvent event) {
		// Consumes the first click after a drag so that releasing the button does not also scroll.
		if (dragging) {
			dragging = false;
			repaint();
			return;
		}
		clickX = event.getX();
		clickY = event.getY();
		cursorX = clickX;
		cursorY = clickY;
		if (event.isShiftDown()) {
			repaint();
			return;
		}
		if (event.getModifiers() == InputEvent.META_MASK) {
			// -26 is the newest position, with data index 0 in column 26.
			if (scrollPos > -26) {
				scrollPos -= 1;
				if (options.versionNumber == 0)
					drawIchimokuChart();
				else if (options.versionNumber == 1)
					drawMaChart();
				else if (options.versionNumber == 2)
					drawBollingerChart();
				else if (options.versionNumber == 3)
					drawParabolicChart();
				else if (options.versionNumber == 4)
					drawOscillatorChart();
				repaint();
			}
		} else {
			// Older limit is dataCount - 64, e.g. scrollPos 136 when 200 bars are loaded.
			if (scrollPos < dataCount - 64) {
				scrollPos += 1;
				if (options.versionNumber == 0)
					drawIchimokuChart();
				else if (options.versionNumber == 1)
					drawMaChart();
				else if (options.versionNumber == 2)
					drawBollingerChart();
				else if (options.versionNumber == 3)
					drawParabolicChart();
				else if (options.versionNumber == 4)
					drawOscillatorChart();
				repaint();
			}
		}
	}

	/**
	 * Only records the position and marks a drag; dragScroll does the scrolling from these fields.
	 */
	void onMouseDragged(MouseEvent event) {
		dragX = event.getX();
		dragY = event.getY();
		cursorX = dragX;
		cursorY = dragY;
		dragging = true;
	}

	/**
	 * Moves the crosshair, then waits in 10 ms steps while a draw runs before requesting a
	 * repaint.
	 */
	void onMouseMoved(MouseEvent event) {
		cursorX = event.getX();
		cursorY = event.getY();
		while (busy) {
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
			}
		}
		repaint();
	}

	/**
	 * Right arrow steps toward newer bars and left arrow toward older ones, with the same bounds
	 * as mouse scrolling; space, up or down toggles candles and redraws.
	 */
	void handleKey(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_RIGHT && scrollPos > -26) {
			scrollPos--;

			if (options.versionNumber == 0)
				drawIchimokuChart();
			else if (options.versionNumber == 1)
				drawMaChart();
			else if (options.versionNumber == 2)
				drawBollingerChart();
			else if (options.versionNumber == 3)
				drawParabolicChart();
			else if (options.versionNumber == 4)
				drawOscillatorChart();
			repaint();
			return;
		}
		if (event.getKeyCode() == KeyEvent.VK_LEFT && scrollPos < dataCount - 64) {
			scrollPos++;

			if (options.versionNumber == 0)
				drawIchimokuChart();
			else if (options.versionNumber == 1)
				drawMaChart();
			else if (options.versionNumber == 2)
				drawBollingerChart();
			else if (options.versionNumber == 3)
				drawParabolicChart();
			else if (options.versionNumber == 4)
				drawOscillatorChart();
			repaint();
			return;
		}
		// Any other key returns here, as does a toggle key while scrollPos is at or beyond
		// dataCount.
		if (event.getKeyCode() != KeyEvent.VK_SPACE
				&& event.getKeyCode() != KeyEvent.VK_UP
				&& event.getKeyCode() != KeyEvent.VK_DOWN
				|| scrollPos >= dataCount) {
			return;
		}
		if (this.showCandles) {
			this.showCandles = false;
		} else
			this.showCandles = true;

		if (options.versionNumber == 0)
			drawIchimokuChart();
		else if (options.versionNumber == 1)
			drawMaChart();
		else if (options.versionNumber == 2)
			drawBollingerChart();
		else if (options.versionNumber == 3)
			drawParabolicChart();
		else if (options.versionNumber == 4)
			drawOscillatorChart();
		repaint();
	}

	/**
	 * Loads the record for code, aligns it with the date index and computes the indicators. It may
	 * start a background fetch when the record's last date differs from the index's first date.
	 */
	void loadData() {
		// The title is rebuilt on every load; a marker is appended below when a fetch starts.
		this.title = code + "-" + name;
		for (int i = 0; i < DATA_CAPACITY; i++) {
			if (labels[i] != null)
				labels[i] = null;
		}
		quote = new RecordStore();
		quote.code = code;
		quote.label = name;
		quote.load();

		// dates[0] is the newest date of the shared index; a mismatch with the record's last date
		// leads to the fetch choices below.
		if (quote == null || dates[0] != quote.lastDate) {
			// Fetches without asking when both bitStream flags are on; with only showLegend on,
			// asks first, and a result of 0 is JOptionPane.YES_OPTION.
			if (this.frameState.bitStream.showLegend
					&& this.frameState.bitStream.showVolume) {
				title += "**最新データ取得中**";
				// The fetch runs on its own thread, and loadData carries on with the local data
				// meanwhile.
				new EvaluationThread(this, frameState).start();
			} else if (this.frameState.bitStream.showLegend
					&& JOptionPane.showConfirmDialog(this,
							"最新データを直接取得しますか?\r\n※株価データの取得はヘルプもしくは\r\n｢株価データ取得ガイド｣で確認下さい｡",
							"DownLoad", JOptionPane.YES_NO_OPTION) == 0) {
				title += "**最新データ取得中**";
				new EvaluationThread(this, frameState).start();
			}
		}
		// Alignment must come before sizing and indicator calculation because it can change
		// dataCount and rewrite the price arrays.
		rebaseData();
		if (options.revision == 0) {
			setSmallSize();
		} else if (options.revision == 1) {
			setLargeSize();
		}
		// A width change leaves the buffers at the old size; dropping them makes paint recreate
		// them at the new size.
		if (bufImage != null && bufImage.getWidth(this) != panelWidth)
			bufImage = cacheImage = backImage = null;
		// applyPreset runs before computeIndicator reads options.versionNumber.
		options.applyPreset();

		// Fills line1 to line5 from the price arrays for the first dataCount bars.
		IndicatorCalculator.computeIndicator(options.versionNumber, openPrices, highPrices,
				lowPrices, closePrices, line1, line2, line3, line4, line5, dataCount);
	}

	/**
	 * The price fields point at this record's arrays rather than holding copies, so changes made
	 * by rebaseData and the draw methods land in the record's arrays.
	 */
	RecordStore quote = null;
	int code;
	String name;

	/**
	 * Points the price arrays at the loaded record, shifts dates so index 0 matches the record's
	 * last date, merges days into weeks when daily is false, and finally clamps scrollPos to the
	 * range -26 to dataCount - 26.
	 */
	void rebaseData() {
		// With no closes loaded, zero-filled arrays of full capacity are created so the draw code
		// has arrays to index; the four price fields share one array in this case.
		if (quote.closes == null) {
			quote.opens = new float[ChartPanel.DATA_CAPACITY];
			quote.highs = quote.opens;
			quote.lows = quote.opens;
			quote.closes = quote.opens;
			quote.volumes = new int[ChartPanel.DATA_CAPACITY];
		}
		openPrices = quote.opens;
		highPrices = quote.highs;
		lowPrices = quote.lows;
		closePrices = quote.closes;
		volumes = quote.volumes;
		this.baseDate = quote.lastDate;
		this.dataCount = quote.count;

		// Finds the first index whose date is at or before baseDate and drops that many leading
		// dates. With dates D5, D4, D3 and baseDate D3, shift is 2 and D3 moves to index 0. With
		// dataCount 0 the loop body never runs and shift stays 1.
		if (dates[0] != this.baseDate) {
			int shift = 0;
			for (shift = 1; this.dataCount > 0 && shift < DATA_CAPACITY; shift++) {
				if (dates[shift] <= this.baseDate ) {
					break;
				}
			}
			// Caps dataCount at DATA_CAPACITY - shift, the number of date slots still filled after
			// the shift.
			if (this.dataCount + shift > DATA_CAPACITY)
				this.dataCount = DATA_CAPACITY - shift;
			
			for (int k = 0; k < DATA_CAPACITY- shift; k++) {
				dates[k] = dates[k + shift];
			}

			// Slots vacated at the end become zero, which the readouts show as no date.
			for (int k = DATA_CAPACITY- shift; k < DATA_CAPACITY; k++) {
				dates[k] = 0;
			}
			// The scroll position follows the shift only when savedScrollPos holds something other
			// than its initial Integer.MIN_VALUE.
			if (savedScrollPos != Integer.MIN_VALUE)
				scrollPos += shift;
		}
		// Merge the daily records into weekly bars.
		if (!this.daily) {
			// week is the next output slot and weekVolume the running volume of the group being
			// built, starting with the newest day. Index order runs newest to oldest, so a group
			// takes its close from its first day and its open and date from its last.
			int week = 0, rightmostDate = 0, weekVolume = volumes[0];
			// When scrolled away from the newest position, the date in column 26 is remembered and
			// scrollPos is rebuilt from -27 by counting breaks below.
			if (scrollPos > -26 && scrollPos < DATA_CAPACITY - 26) {
				rightmostDate = dates[scrollPos + 26];
				scrollPos = -27;
			}
			Calendar day = new GregorianCalendar();
			Calendar laterDay = new GregorianCalendar();
			Calendar weekEarlier = new GregorianCalendar();
			// Decodes yyyymmdd integers: value / 10000 is the year, value / 100 % 100 - 1 the
			// zero-based Calendar month and value % 100 the day.
			for (int k = 1; k < this.dataCount; k++) {
				day.set(dates[k] / 10000, dates[k] / 100 % 100 - 1,
						dates[k] % 100);
				laterDay.set(dates[k - 1] / 10000,
						dates[k - 1] / 100 % 100 - 1,
						dates[k - 1] % 100);
				weekEarlier.set(dates[k - 1] / 10000,
						dates[k - 1] / 100 % 100 - 1,
						dates[k - 1] % 100);
				weekEarlier.add(Calendar.DATE, -7);
				// A new group starts when day k has a higher DAY_OF_WEEK than day k - 1 (Sunday is
				// 1), so k lies in an earlier week, or when k is seven or more days older. Newest
				// first Wed(4), Tue(3), Fri(6): k = 1 joins Tue, and at k = 2 Fri's 6 > Tue's 3
				// closes Wed and Tue as one group.
				if (day.get(Calendar.DAY_OF_WEEK) > laterDay
						.get(Calendar.DAY_OF_WEEK) || !day.after(weekEarlier)) {
					// Each break at a day older than rightmostDate advances scrollPos by one from
					// -27.
					if (dates[k] < rightmostDate)
						scrollPos++;
					// Closes the current group with the date and open of day k - 1, its oldest
					// day. Writing in place works because week never exceeds k - 1.
					dates[week] = dates[k - 1];
					openPrices[week] = openPrices[k - 1];
					volumes[week] = weekVolume;
					// The next group starts from day k's close, high, low, open and volume.
					week++;
					closePrices[week] = closePrices[k];
					highPrices[week] = highPrices[k];
					lowPrices[week] = lowPrices[k];
					openPrices[week] = openPrices[k];
					volumes[week] = volumes[k];
					weekVolume = volumes[k];
				} else {
					// Same week: widen the group's high and low and add the day's volume.
					if (highPrices[k] > highPrices[week]) {
						highPrices[week] = highPrices[k];
					}
					if (lowPrices[k] < lowPrices[week]) {
						lowPrices[week] = lowPrices[k];
					}
					weekVolume += volumes[k];
				}
			}
			// Only groups closed by a break are counted, and every slot from that count up to
			// capacity is zeroed below.
			this.dataCount = week;
			for (int k = this.dataCount; k < DATA_CAPACITY; k++) {
				closePrices[k] = 0;
				highPrices[k] = 0;
				lowPrices[k] = 0;
				openPrices[k] = 0;
				volumes[k] = 0;
				dates[k] = 0;
			}
		}

		// Final clamp keeps scrollPos between -26 and dataCount - 26.
		if (scrollPos < -26)
			scrollPos = -26;
		else if (this.dataCount - 26 < scrollPos)
			scrollPos = this.dataCount - 26;
	}

	/**
	 * Scrolls by drag distance while dragging, otherwise steps one bar toward newer data; nothing
	 * happens until bufImage exists.
	 */
	void dragScroll() {
		if (dragging && bufImage != null) {
			// A 2-pixel dead zone ignores jitter. Dragging left by d pixels moves d / 10 + 1 bars
			// older, e.g. 35 pixels gives 4, capped at dataCount - 64. Distance is measured from
			// the press point, so each call during one drag applies the full distance again.
			if (dragX < dragStartX - 2) {
				if (scrollPos < dataCount - 64) {
					scrollPos = scrollPos + (dragStartX - dragX) / 10 + 1;
					if (this.scrollPos > dataCount - 64)
						scrollPos = dataCount - 64;

					if (options.versionNumber == 0)
						drawIchimokuChart();
					else if (options.versionNumber == 1)
						drawMaChart();
					else if (options.versionNumber == 2)
						drawBollingerChart();
					else if (options.versionNumber == 3)
						drawParabolicChart();
					else if (options.versionNumber == 4)
						drawOscillatorChart();
					repaint();
				}
			} else if (dragX > dragStartX + 2 && scrollPos > -26) {
				// Dragging right gives a negative step: 35 pixels yields -35 / 10 - 1 = -3 - 1 =
				// -4, since integer division truncates toward zero.
				scrollPos = scrollPos + (dragStartX - dragX) / 10 - 1;
				if (scrollPos < -26) {
					scrollPos = -26;
				}

				if (options.versionNumber == 0)
					drawIchimokuChart();
				else if (options.versionNumber == 1)
					drawMaChart();
				else if (options.versionNumber == 2)
					drawBollingerChart();
				else if (options.versionNumber == 3)
					drawParabolicChart();
				else if (options.versionNumber == 4)
					drawOscillatorChart();
				repaint();
			}
		} else if (scrollPos > -26 && bufImage != null) {
			scrollPos--;

			if (options.versionNumber == 0)
				drawIchimokuChart();
			else if (options.versionNumber == 1)
				drawMaChart();
			else if (options.versionNumber == 2)
				drawBollingerChart();
			else if (options.versionNumber == 3)
				drawParabolicChart();
			else if (options.versionNumber == 4)
				drawOscillatorChart();
			repaint();
		}
	}

	/**
	 * paint covers the whole panel from bufImage, so update hands over without clearing first.
	 */
	public void update(Graphics graphics) {
		paint(graphics);
	}

	/**
	 * With panelHeight 320 and prices 100 to 200, priceScale = 239 / -100 = -2.39 and priceOffset
	 * = 478, so 200 maps to y 0, 100 to 239 and 150 to 119.
	 */
	int priceToY(float price) {
		return (int)(price * priceScale + priceOffset);
	}

	/**
	 * With candles shown and panelHeight 320, oscScale = -239 / 250 and oscOffset = 239, so 0 maps
	 * to 239, 100 to 143, and the 30 and 70 guide lines to 210 and 172.
	 */
	int oscToY(float value) {
		return (int)(value * oscScale + oscOffset);
	}

	/**
	 * Four pixels per column from the right edge, e.g. column 26 at 360 - 104 = 256 on the small
	 * panel.
	 */
	int indexToX(int bar) {
		return panelWidth - bar * 4;
	}

	/**
	 * volumeBase is panelHeight - 51 and volumeScale 30 / max; with max 1000 and volume 500 on the
	 * small panel, y = 269 - 15 = 254, a 15-pixel bar up to 269.
	 */
	int volumeToY(int value) {
		return (int)(volumeBase - value * volumeScale);
	}

	/**
	 * Redraws the band layout into backImage: a filled band between line3 and line4 shifted 26
	 * columns right, line1 and line2 shifted 3 columns right, closes plotted 26 columns left of
	 * their bars, candles, volume and labels. If any buffer is missing it creates all three and
	 * calls itself again.
	 */
	void drawIchimokuChart() {
		if (bufGraphics != null && bufImage != null && cacheGraphics != null
				&& backGraphics != null && cacheImage != null
				&& backImage != null) {
			// busy holds back onMouseMoved and drawing makes paint show cacheImage until this
			// redraw ends.
			busy = true;
			drawing = true;
			boolean showLatest = this.showLatest;
			int labelIdx = 0;
			backGraphics.setColor(options.background);
			// Clears only the price area; the volume and label strips are filled separately
			// further down.
			backGraphics.fillRect(0, 0, panelWidth, panelHeight - 80);
			backGraphics.setColor(options.ma2Color);
			float maxPrice = 0;
			float minPrice = Float.MAX_VALUE;
			// Price range over the visible window, ignoring zeros. Bars and line1/line2 count only
			// from column 26, while the band counts in every column since it extends into the
			// forward area. Each read is bounds-checked because scrollPos can be negative.
			for (int i = scrollPos; i <= scrollPos + visibleCount; i++) {

				if (i - scrollPos >= 26) {
					if (i >= 0 && i < DATA_CAPACITY)
						if (highPrices[i] != 0)
							maxPrice = Math.max(maxPrice, highPrices[i]);
					if (i >= 0 && i < DATA_CAPACITY)
						if (lowPrices[i] != 0)
							minPrice = Math.min(minPrice, lowPrices[i]);
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line2[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line2[i + 3]);
							minPrice = Math.min(minPrice, line2[i + 3]);
						}
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line1[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line1[i + 3]);
							minPrice = Math.min(minPrice, line1[i + 3]);
						}
				}
				if (i >= -26 && i < DATA_CAPACITY - 26) {
					if (line3[i + 26] != 0) {
						maxPrice = Math.max(maxPrice, line3[i + 26]);
						minPrice = Math.min(minPrice, line3[i + 26]);
					}
				}
				if (i >= -26 && i < DATA_CAPACITY - 26) {
					if (line4[i + 26] != 0) {
						maxPrice = Math.max(maxPrice, line4[i + 26]);
						minPrice = Math.min(minPrice, line4[i + 26]);
					}
				}
			}
			// At the newest position the latest bar in column 25 also widens the range.
			if (showLatest && scrollPos == -26) {
				if (latestHigh != 0)
					maxPrice = Math.max(maxPrice, latestHigh);
				if (latestLow != 0)
					minPrice = Math.min(minPrice, latestLow);
			}
			// The negative scale flips the axis: minPrice maps to panelHeight - 81 and maxPrice to
			// 0.
			priceScale = (panelHeight - 81) / (minPrice - maxPrice);
			priceOffset = panelHeight - 81 - minPrice * priceScale;
			for (int i = 0; i <= visibleCount; i++) {
				barX = indexToX(i);
				barXNext = indexToX((i + 1));

				// The band value for index m appears in column m - scrollPos - 26, 26 columns
				// right of bar m; each quad joins columns i + 1 and i.
				int spanIndex = i + scrollPos + 26;
				if (spanIndex >= 0 && spanIndex < DATA_CAPACITY - 1
						&& line4[spanIndex] != 0
						&& line4[spanIndex + 1] != 0
						&& line3[spanIndex] != 0
						&& line3[spanIndex + 1] != 0) {
					backGraphics.setColor(options.ma2Color);
					// Corners go left to right along line4 and back along line3.
					polyXs[0] = barXNext + 2;
					polyXs[1] = barX + 2;
					polyXs[2] = polyXs[1];
					polyXs[3] = polyXs[0];
					polyYs[0] = priceToY(line4[spanIndex + 1]);
					polyYs[1] = priceToY(line4[spanIndex]);
					polyYs[2] = priceToY(line3[spanIndex]);
					polyYs[3] = priceToY(line3[spanIndex + 1]);

					backGraphics.fillPolygon(polyXs, polyYs, POLY_COUNT);
					// line3 is outlined in gridColor over the fill.
					backGraphics.setColor(options.gridColor);
					backGraphics.drawLine(barXNext + 2, priceToY(line3[spanIndex
							+ 1]), barX + 2, priceToY(line3[spanIndex]));
				}

				// The close at index i + scrollPos - 26 is plotted in column i; i > 51 keeps its
				// source bar, at column i - 26, inside the price area.
				int index = i + scrollPos - 26;
				if (i > 51) {
					if (index >= 0 && index < DATA_CAPACITY - 1) {
						if (closePrices[index] != 0
								&& closePrices[index + 1] != 0) {
							if (this.showCandles)
								backGraphics.setColor(options.buyColor);
							else
								backGraphics
										.setColor(options.ma1Color);
							backGraphics.drawLine(barXNext + 2,
									priceToY(closePrices[index + 1]), barX + 2,
									priceToY(closePrices[index]));
						}
					}

				}
				// line1 and line2 values sit three columns right of the bar with the same index.
				index = i + scrollPos + 3;
				// At the newest position, indexes 0 to 2 fall in columns 23 to 25 (i = 23 gives
				// -26 + 23 + 3 = 0); these forward points use ma3Color and ma4Color instead of the
				// regular colours.
				if (showLeading) {
					if (scrollPos == -26) {
						if (index < 3 && index >= 0) {
							if (line2[index] != 0
									&& line2[index + 1] != 0) {
								backGraphics.setColor(options.ma4Color);
								backGraphics.drawLine(barXNext + 2,
										priceToY(line2[index + 1]), barX + 2,
										priceToY(line2[index]));
							}
							if (line1[index] != 0
									&& line1[index + 1] != 0) {
								backGraphics.setColor(options.ma3Color);
								backGraphics.drawLine(barXNext + 2,
										priceToY(line1[index + 1]), barX + 2,
										priceToY(line1[index]));
							}
						}
					}
				}
				if (i > 25) {
					if (index >= 0 && index < DATA_CAPACITY - 1) {
						if (line2[index] != 0
								&& line2[index + 1] != 0) {
							backGraphics.setColor(options.ichimokuColor2);
							backGraphics.drawLine(barXNext + 2,
									priceToY(line2[index + 1]), barX + 2,
									priceToY(line2[index]));
						}
						if (line1[index] != 0
								&& line1[index + 1] != 0) {
							backGraphics.setColor(options.ichimokuColor1);
							backGraphics.drawLine(barXNext + 2,
									priceToY(line1[index + 1]), barX + 2,
									priceToY(line1[index]));
						}
					}
				}

				index = i + scrollPos;
				if (this.showCandles && i > 25) {
					if (index >= 0
							&& index < DATA_CAPACITY) {
						if (closePrices[index] != 0) {
							// Missing open, high or low is derived from open and close and written
							// back into the shared price arrays, so later readouts show the filled
							// values.
							if (openPrices[index] == 0)
								openPrices[index] = closePrices[index];
							if (highPrices[index] == 0)
								highPrices[index] = Math.max(
										openPrices[index],
										closePrices[index]);
							if (lowPrices[index] == 0)
								lowPrices[index] = Math.min(
										openPrices[index],
										closePrices[index]);
							// Falling bar: filled body from open down to close; rising or flat
							// bar: hollow body from close down to open. Wicks run from the body's
							// upper edge to the high and from its lower edge to the low.
							if (closePrices[index] < openPrices[index]) {
								backGraphics.setColor(options.downColor);
								backGraphics
										.drawLine(barX + 2, priceToY(openPrices[index]),
												barX + 2, priceToY(highPrices[index]));
								backGraphics.drawLine(barX + 2,
										priceToY(closePrices[index]), barX + 2,
										priceToY(lowPrices[index]));
								backGraphics.fillRect(barX + 1,
										priceToY(openPrices[index]), 3,
										priceToY(closePrices[index])
												- priceToY(openPrices[index]));
							} else {
								backGraphics.setColor(options.upColor);
								backGraphics
										.drawLine(barX + 2, priceToY(closePrices[index]),
												barX + 2, priceToY(highPrices[index]));
								backGraphics.drawLine(barX + 2,
										priceToY(openPrices[index]), barX + 2,
										priceToY(lowPrices[index]));
								backGraphics.drawRect(barX + 1,
										priceToY(closePrices[index]), 3,
										priceToY(openPrices[index])
												- priceToY(closePrices[index]));
							}
						}
					}
				}
				// At the newest position the latest fields form a bar at data index -1, column 25,
				// with missing parts derived from close the same way.
				if (showLatest && scrollPos == -26 && this.showCandles) {
					if (index == -1 && this.latestClose != 0) {
						if (latestOpen == 0)
							latestOpen = latestClose;
						if (latestHigh == 0)
							latestHigh = Math.max(latestOpen, latestClose);
						if (latestLow == 0)
							latestLow = Math.min(latestOpen, latestClose);
						if (latestClose < latestOpen) {
							backGraphics.setColor(options.downColor);
							backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
									priceToY(latestHigh));
							backGraphics.drawLine(barX + 2, priceToY(latestClose),
									barX + 2, priceToY(latestLow));
							backGraphics.fillRect(barX + 1, priceToY(latestOpen), 3,
									priceToY(latestClose) - priceToY(latestOpen));
						} else {
							backGraphics.setColor(options.upColor);
							backGraphics.drawLine(barX + 2, priceToY(latestClose),
									barX + 2, priceToY(latestHigh));
							backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
									priceToY(latestLow));
							backGraphics.drawRect(barX + 1, priceToY(latestClose), 3,
									priceToY(latestOpen) - priceToY(latestClose));
						}
					}
				}
			}
			backGraphics.setColor(options.infoColor);
			// Title is drawn just above the volume strip, which starts at panelHeight - 80.
			backGraphics.drawString(this.title, 0, panelHeight - 85);
			backGraphics.setColor(options.titleColor);
			backGraphics.fillRect(0, panelHeight - 80, panelWidth, 30);

			// Largest visible volume, including the latest bar when shown, sets the strip scale;
			// with no volume at all nothing is drawn and volumeScale stays 0.
			int max = 0;
			volumeScale = 0;
			for (int i = scrollPos + 26; i <= scrollPos + visibleCount; i++) {
				if (i >= 0 && i < DATA_CAPACITY)
					max = Math.max(max, volumes[i]);
			}
			if (showLatest)
				max = Math.max(max, latestVolume);
			if (max != 0) {
				volumeScale = 30.0f / max;
				backGraphics.setColor(options.volumeColor);
				for (int i = 26; i <= visibleCount; i++) {
					{
						barX = indexToX(i);
						int index = i + scrollPos;
						if (index >= 0 && index < DATA_CAPACITY) {
							backGraphics.fillRect(barX + 1,
									volumeToY(volumes[index]), 3,
									panelHeight - 51 - volumeToY(volumes[index]));
						}
						
					}
				}

				if (showLatest && scrollPos == -26) {
					// The latest volume bar goes in column 25.
					backGraphics.fillRect(indexToX(25) + 1,
							volumeToY(this.latestVolume), 3,
							panelHeight - 51 - volumeToY(this.latestVolume));
				}
			}


			{
				// The bottom 50 pixels hold labels; each drawn label moves to the next of five
				// rows 10 pixels apart, from panelHeight - 40 down to panelHeight, so consecutive
				// labels are staggered.
				backGraphics.setColor(options.panelColor);
				backGraphics.fillRect(0, panelHeight - 50, panelWidth, 50);
				backGraphics.setColor(options.sellColor);
				for (int i = 26; i <= visibleCount; i++) {
					barX = indexToX(i);
					barX = barX + 1;
					int index = i + scrollPos;
					if (index >= 0 && index < DATA_CAPACITY
							&& labels[index] != null) {
						backGraphics.drawString(labels[index], barX,
								panelHeight - (40 - labelIdx % 5 * 10));
						labelIdx++;
					}
				}
			}
			// Marks the redraw finished: paint switches back to backImage, and cacheImage becomes
			// a scaled instance of the new picture for use during the next redraw.
			drawing = false;
			cacheImage = backImage.getScaledInstance(panelWidth, panelHeight,
					Image.SCALE_FAST);
			imageReady = true;
			busy = false;

		} else {
			// Buffer creation as in paint, then a second call, which takes the drawing branch
			// because every buffer now exists.
			while (bufImage == null)
				bufImage = createImage(panelWidth, panelHeight);
			bufGraphics = bufImage.getGraphics();

			while (cacheImage == null)
				cacheImage = createImage(panelWidth, panelHeight);
			cacheGraphics = cacheImage.getGraphics();

			while (backImage == null)
				backImage = createImage(panelWidth, panelHeight);
			backGraphics = backImage.getGraphics();

			bufGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			cacheGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			backGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			drawIchimokuChart();
		}
	}

	/**
	 * Writes readouts for the cursor column into bufImage and outlines two linked candles in
	 * highlightColor: the bar 26 columns right, whose close is plotted under the cursor, and the
	 * bar 26 columns left, whose index matches the band value under the cursor.
	 */
	void drawSpanText() {
		// line1 and line2 readouts need a bar column, or a forward column holding a shifted point
		// at the newest position, with the shifted index below DATA_CAPACITY - 30.
		if (colX > 25 || showLeading && scrollPos == -26 && scrollPos + colX + 3 < 3) {

			if (scrollPos + colX + 3 >= 0 && scrollPos + colX + 3 < DATA_CAPACITY - 30) {
				bufGraphics.setColor(options.ichimokuColor1);
				bufGraphics.drawString("転換線:" + line1[scrollPos + colX + 3], panelWidth - 90,
						70);
				bufGraphics.setColor(options.ichimokuColor2);
				bufGraphics.drawString("基準線:" + line2[scrollPos + colX + 3], panelWidth - 90,
						80);
			}
		}
		// The line4 text is first drawn in the background colour one pixel right and one pixel
		// right and below, giving the real text a backing against the band.
		if (scrollPos + colX + 26 >= 0 && scrollPos + colX + 26 < DATA_CAPACITY) {
			bufGraphics.setColor(options.background);
			bufGraphics.drawString("先行B:" + line4[scrollPos + colX + 26],
					panelWidth - 89, 101);
			bufGraphics.drawString("先行B:" + line4[scrollPos + colX + 26],
					panelWidth - 89, 100);
			bufGraphics.setColor(options.gridColor);
			bufGraphics.drawString("先行A:" + line3[scrollPos + colX + 26], panelWidth
					- 90, 90);
			bufGraphics.setColor(options.borderColor);
			bufGraphics.drawString("先行B:" + line4[scrollPos + colX + 26], panelWidth
					- 90, 100);
		}
		if (colX > 51) {
			if (scrollPos + colX - 26 >= 0
					&& scrollPos + colX - 26 < DATA_CAPACITY) {
				bufGraphics.setColor(options.buyColor);
				bufGraphics.drawString("遅行線:" + closePrices[scrollPos + colX - 26],
						panelWidth - 90, 110);
			}
		}
		bufGraphics.setColor(options.infoColor);
		// Percent gap between line3 and line4, e.g. |105 / 100 - 1| * 100 = 5; skipped when line4
		// is zero so nothing is divided by it.
		if (scrollPos + colX + 26 >= 0 && scrollPos + colX + 26 < DATA_CAPACITY
				&& line4[scrollPos + colX + 26] != 0) {
			bufGraphics.drawString("雲厚株価比%:"
					+ formatter
							.format(Math.abs(line3[scrollPos + colX + 26]
									/ line4[scrollPos + colX + 26] - 1) * 100),
					panelWidth - 90, 130);
		}
		// Ratios against line1 at the same +3 offset: (line2 / line1 - 1) * 100 and (close / line1
		// - 1) * 100, e.g. 98 against 100 gives -2.
		if (colX > 25 && scrollPos + colX + 3 >= 0
				&& scrollPos + colX + 3 < DATA_CAPACITY && line1[scrollPos + colX + 3] != 0) {
			bufGraphics.drawString("基準転換比%:"
					+ formatter.format((line2[scrollPos + colX + 3]
							/ line1[scrollPos + colX + 3] - 1) * 100), panelWidth
					- 90, 120);
			if (scrollPos + colX >= 0 && scrollPos + colX < DATA_CAPACITY - 30
					&& closePrices[scrollPos + colX] != 0) {
				bufGraphics.drawString("株価転換比%:"
						+ formatter.format((closePrices[scrollPos + colX]
								/ line1[scrollPos + colX + 3] - 1) * 100),
						panelWidth - 90, 140);
			}
		}
		// The outline is drawn one pixel left of the candle, at barX rather than barX + 1, over
		// the chart already in bufImage.
		int index = scrollPos + colX - 26;
		barX = indexToX((colX - 26));
		// colX - 26 > 25 means the source bar itself lies in the price area, i.e. colX > 51.
		if (this.showCandles && colX - 26 > 25 && index >= 0
				&& index < DATA_CAPACITY) {
			bufGraphics.setColor(options.highlightColor);
			if (closePrices[index] < openPrices[index]) {
				bufGraphics.drawLine(barX + 1, priceToY(openPrices[index]),
						barX + 1, priceToY(highPrices[index]));
				bufGraphics.drawLine(barX + 1, priceToY(closePrices[index]),
						barX + 1, priceToY(lowPrices[index]));
				bufGraphics.fillRect(barX, priceToY(openPrices[index]), 3,
						priceToY(closePrices[index])
								- priceToY(openPrices[index]));
			} else {
				bufGraphics.drawLine(barX + 1, priceToY(closePrices[index]),
						barX + 1, priceToY(highPrices[index]));
				bufGraphics.drawLine(barX + 1, priceToY(openPrices[index]),
						barX + 1, priceToY(lowPrices[index]));
				bufGraphics.drawRect(barX, priceToY(closePrices[index]),
						3, priceToY(openPrices[index])
								- priceToY(closePrices[index]));
			}
		}
		// Second outline: the bar at index scrollPos + colX + 26 in its own column colX + 26; when
		// that column exceeds visibleCount its x is negative and it falls off the left edge.
		index = scrollPos + colX + 26;
		barXNext = indexToX((colX + 26));
		if (this.showCandles && colX + 26 > 25 && index >= 0
				&& index < DATA_CAPACITY) {
			bufGraphics.setColor(options.highlightColor);
			if (closePrices[index] < openPrices[index]) {
				bufGraphics.drawLine(barXNext + 1, priceToY(openPrices[index]),
						barXNext + 1, priceToY(highPrices[index]));
				bufGraphics.drawLine(barXNext + 1,
						priceToY(closePrices[index]), barXNext + 1,
						priceToY(lowPrices[index]));
				bufGraphics.fillRect(barXNext, priceToY(openPrices[index]),
						3, priceToY(closePrices[index])
								- priceToY(openPrices[index]));
			} else {
				bufGraphics.drawLine(barXNext + 1,
						priceToY(closePrices[index]), barXNext + 1,
						priceToY(highPrices[index]));
				bufGraphics.drawLine(barXNext + 1, priceToY(openPrices[index]),
						barXNext + 1, priceToY(lowPrices[index]));
				bufGraphics.drawRect(barXNext, priceToY(closePrices[index]),
						3, priceToY(openPrices[index])
								- priceToY(closePrices[index]));
			}
		}
	}

	/**
	 * Same frame as drawIchimokuChart but with five line series, all three columns right of their
	 * bars, and no band or shifted close; every series counts toward the price range from column
	 * 26 on.
	 */
	void drawMaChart() {
		if (bufGraphics != null && bufImage != null && cacheGraphics != null
				&& backGraphics != null && cacheImage != null
				&& backImage != null) {
			drawing = true;
			busy = true;
			boolean showLatest = this.showLatest;
			int labelIdx = 0;
			backGraphics.setColor(options.background);
			backGraphics.fillRect(0, 0, panelWidth, panelHeight - 80);
			backGraphics.setColor(options.ma2Color);

			float maxPrice = 0;
			float minPrice = Float.MAX_VALUE;
			// Each line is read at i + 3 here, matching the column where it is plotted.
			for (int i = scrollPos; i <= scrollPos + visibleCount; i++) {

				if (i - scrollPos < 26) {
				} else {
					if (i >= 0 && i < DATA_CAPACITY)
						if (highPrices[i] != 0)
							maxPrice = Math.max(maxPrice, highPrices[i]);
					if (i >= 0 && i < DATA_CAPACITY)
						if (lowPrices[i] != 0)
							minPrice = Math.min(minPrice, lowPrices[i]);
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line2[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line2[i + 3]);
							minPrice = Math.min(minPrice, line2[i + 3]);
						}
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line1[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line1[i + 3]);
							minPrice = Math.min(minPrice, line1[i + 3]);
						}
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line3[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line3[i + 3]);
							minPrice = Math.min(minPrice, line3[i + 3]);
						}
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line4[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line4[i + 3]);
							minPrice = Math.min(minPrice, line4[i + 3]);
						}
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line5[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line5[i + 3]);
							minPrice = Math.min(minPrice, line5[i + 3]);
						}
				}
			}
			if (showLatest && scrollPos == -26) {
				if (latestHigh != 0)
					maxPrice = Math.max(maxPrice, latestHigh);
				if (latestLow != 0)
					minPrice = Math.min(minPrice, latestLow);
			}
			priceScale = (panelHeight - 81) / (minPrice - maxPrice);
			priceOffset = panelHeight - 81 - minPrice * priceScale;

			for (int i = 0; i <= visibleCount; i++) {
				barX = indexToX(i);
				barXNext = indexToX((i + 1));

				// Leading points at the newest position use a second palette; the i > 25 block
				// below never draws columns 23 to 25, so the two sets do not overlap.
				int index = i + scrollPos + 3;
				if (showLeading) {
					if (scrollPos == -26) {
						if (index < 3 && index >= 0) {
							if (line5[index] != 0
									&& line5[index + 1] != 0) {
								backGraphics.setColor(options.tradeColor);
								backGraphics.drawLine(barXNext + 2,
										priceToY(line5[index + 1]), barX + 2,
										priceToY(line5[index]));
							}
							if (line4[index] != 0
									&& line4[index + 1] != 0) {
								backGraphics.setColor(options.cursorColor);
								backGraphics.drawLine(barXNext + 2,
										priceToY(line4[index + 1]), barX + 2,
										priceToY(line4[index]));
							}
							if (line3[index] != 0
									&& line3[index + 1] != 0) {
								backGraphics.setColor(options.selectColor);
								backGraphics.drawLine(barXNext + 2,
										priceToY(line3[index + 1]), barX + 2,
										priceToY(line3[index]));
							}
							if (line2[index] != 0
									&& line2[index + 1] != 0) {
								backGraphics.setColor(options.signalColor);
								backGraphics.drawLine(barXNext + 2,
										priceToY(line2[index + 1]), barX + 2,
										priceToY(line2[index]));
							}
							if (line1[index] != 0
									&& line1[index + 1] != 0) {
								backGraphics.setColor(options.stochasticColor);
								backGraphics.drawLine(barXNext + 2,
										priceToY(line1[index + 1]), barX + 2,
										priceToY(line1[index]));
							}
						}
					}
				}
				// A segment is drawn only when both ends are non-zero, so gaps in a series leave
				// gaps in its line.
				if (i > 25) {
					if (index >= 0 && index < DATA_CAPACITY - 1) {
						if (line5[index] != 0
								&& line5[index + 1] != 0) {
							backGraphics.setColor(options.macdColor);
							backGraphics.drawLine(barXNext + 2,
									priceToY(line5[index + 1]), barX + 2,
									priceToY(line5[index]));
						}
						if (line4[index] != 0
								&& line4[index + 1] != 0) {
							backGraphics.setColor(options.rsiColor);
							backGraphics.drawLine(barXNext + 2,
									priceToY(line4[index + 1]), barX + 2,
									priceToY(line4[index]));
						}
						if (line3[index] != 0
								&& line3[index + 1] != 0) {
							backGraphics.setColor(options.parabolicColor);
							backGraphics.drawLine(barXNext + 2,
									priceToY(line3[index + 1]), barX + 2,
									priceToY(line3[index]));
						}
						if (line2[index] != 0
								&& line2[index + 1] != 0) {
							backGraphics.setColor(options.bollingerColor2);
							backGraphics.drawLine(barXNext + 2,
									priceToY(line2[index + 1]), barX + 2,
									priceToY(line2[index]));
						}
						if (line1[index] != 0
								&& line1[index + 1] != 0) {
							backGraphics.setColor(options.bollingerColor1);
							backGraphics.drawLine(barXNext + 2,
									priceToY(line1[index + 1]), barX + 2,
									priceToY(line1[index]));
						}
					}
				}

				index = i + scrollPos;

				if (this.showCandles && i > 25) {
					if (index >= 0
							&& index < DATA_CAPACITY) {
						if (closePrices[index] != 0) {
							// Same derivation of missing open, high and low as the other layouts,
							// written back to the arrays.
							if (openPrices[index] == 0)
								openPrices[index] = closePrices[index];
							if (highPrices[index] == 0)
								highPrices[index] = Math.max(
										openPrices[index],
										closePrices[index]);
							if (lowPrices[index] == 0)
								lowPrices[index] = Math.min(
										openPrices[index],
										closePrices[index]);
							if (closePrices[index] < openPrices[index]) {

								backGraphics.setColor(options.downColor);
								backGraphics.drawLine(barX + 2,
										priceToY(openPrices[index]),
										barX + 2,
										priceToY(highPrices[index]));
								backGraphics.drawLine(barX + 2,
										priceToY(closePrices[index]),
										barX + 2,
										priceToY(lowPrices[index]));
								backGraphics.fillRect(barX + 1,
										priceToY(openPrices[index]), 3,
										priceToY(closePrices[index])
												- priceToY(openPrices[index]));
							} else {

								backGraphics.setColor(options.upColor);
								backGraphics.drawLine(barX + 2,
										priceToY(closePrices[index]),
										barX + 2,
										priceToY(highPrices[index]));
								backGraphics.drawLine(barX + 2,
										priceToY(openPrices[index]),
										barX + 2,
										priceToY(lowPrices[index]));
								backGraphics.drawRect(barX + 1,
										priceToY(closePrices[index]), 3,
										priceToY(openPrices[index])
												- priceToY(closePrices[index]));
							}
						}
					}
				}
				// Latest bar in column 25, matched inside the loop through index -1.
				if (showLatest && scrollPos == -26 && this.showCandles
						&& index == -1 && this.latestClose != 0) {
					if (latestOpen == 0)
						latestOpen = latestClose;
					if (latestHigh == 0)
						latestHigh = Math.max(latestOpen, latestClose);
					if (latestLow == 0)
						latestLow = Math.min(latestOpen, latestClose);
					if (latestClose < latestOpen) {
						backGraphics.setColor(options.downColor);
						backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
								priceToY(latestHigh));
						backGraphics.drawLine(barX + 2, priceToY(latestClose),
								barX + 2, priceToY(latestLow));
						backGraphics.fillRect(barX + 1, priceToY(latestOpen), 3,
								priceToY(latestClose) - priceToY(latestOpen));
					} else {
						backGraphics.setColor(options.upColor);
						backGraphics.drawLine(barX + 2, priceToY(latestClose),
								barX + 2, priceToY(latestHigh));
						backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
								priceToY(latestLow));
						backGraphics.drawRect(barX + 1, priceToY(latestClose), 3,
								priceToY(latestOpen) - priceToY(latestClose));
					}
				}
			}
			backGraphics.setColor(options.infoColor);
			backGraphics.drawString(this.title, 0, panelHeight - 85);
			backGraphics.setColor(options.titleColor);
			backGraphics.fillRect(0, panelHeight - 80, panelWidth, 30);

			// Volume scale here comes from visible bars only; the latest volume is neither counted
			// nor drawn.
			int max = 0;
			volumeScale = 0;
			for (int i = scrollPos + 26; i <= scrollPos + visibleCount; i++) {
				if (i >= 0 && i < DATA_CAPACITY)
					max = Math.max(max, volumes[i]);
			}
			if (max != 0) {
				volumeScale = 30.0f / max;
				backGraphics.setColor(options.volumeColor);
				for (int i = 26; i <= visibleCount; i++) {
					{
						barX = indexToX(i);
						int index = i + scrollPos;
						if (index >= 0 && index < DATA_CAPACITY) {
							backGraphics.fillRect(barX + 1,
									volumeToY(volumes[index]), 3,
									panelHeight - 51 - volumeToY(volumes[index]));

						}
					}
				}

			}

			{
				// Labels staggered over five rows as in the band layout.
				backGraphics.setColor(options.panelColor);
				backGraphics.fillRect(0, panelHeight - 50, panelWidth, 50);
				backGraphics.setColor(options.sellColor);
				for (int i = 26; i <= visibleCount; i++) {
					barX = indexToX(i);
					barX = barX + 1;
					int index = i + scrollPos;
					if (index >= 0 && index < DATA_CAPACITY
							&& labels[index] != null) {
						backGraphics.drawString(labels[index], barX,
								panelHeight - (40 - labelIdx % 5 * 10));
						labelIdx++;
					}
				}
			}
			// Redraw finished; paint switches to backImage and cacheImage is refreshed.
			drawing = false;
			cacheImage = backImage.getScaledInstance(panelWidth, panelHeight,
					Image.SCALE_FAST);
			imageReady = true;
			busy = false;

		} else {
			// Creates missing buffers and calls itself again to draw.
			while (bufImage == null)
				bufImage = createImage(panelWidth, panelHeight);
			bufGraphics = bufImage.getGraphics();

			while (cacheImage == null)
				cacheImage = createImage(panelWidth, panelHeight);
			cacheGraphics = cacheImage.getGraphics();

			while (backImage == null)
				backImage = createImage(panelWidth, panelHeight);
			backGraphics = backImage.getGraphics();

			bufGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			cacheGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			backGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			drawMaChart();
		}

	}

	/**
	 * Readouts for the five series at the cursor column plus four neighbour ratios (lineN /
	 * lineN+1 - 1) * 100, each skipped when its divisor is zero, followed by the same two candle
	 * outlines as drawSpanText.
	 */
	void drawAverageText() {
		bufGraphics.setColor(options.markerColor);
		// Same column rule as drawSpanText, with the shifted index kept below DATA_CAPACITY - 3.
		if ((colX > 25
				|| showLeading && scrollPos == -26
				&& scrollPos + colX + 3 < 3)
				&& scrollPos + colX + 3 >= 0
				&& scrollPos + colX + 3 < DATA_CAPACITY - 3) {
			bufGraphics.setColor(options.bollingerColor1);
			bufGraphics.drawString("6平均 :" + line1[scrollPos + colX + 3],
					panelWidth - 90, 70);
			bufGraphics.setColor(options.bollingerColor2);
			bufGraphics.drawString("13平均:" + line2[scrollPos + colX + 3],
					panelWidth - 90, 80);
			bufGraphics.setColor(options.parabolicColor);
			bufGraphics.drawString("26平均:" + line3[scrollPos + colX + 3],
					panelWidth - 90, 90);
			bufGraphics.setColor(options.rsiColor);
			bufGraphics.drawString("39平均:" + line4[scrollPos + colX + 3],
					panelWidth - 90, 100);
			bufGraphics.setColor(options.macdColor);
			bufGraphics.drawString("52平均:" + line5[scrollPos + colX + 3],
					panelWidth - 90, 110);
			bufGraphics.setColor(options.infoColor);

			bufGraphics.setColor(options.infoColor);
			// Example: line1 106 and line2 100 print 6.
			if (line2[scrollPos + colX + 3] != 0)
				bufGraphics.drawString(
						"6-13乖離% :"
								+ formatter.format((line1[scrollPos + colX + 3]
										/ line2[scrollPos + colX + 3] - 1) * 100),
						panelWidth - 90, 120);
			if (line3[scrollPos + colX + 3] != 0)
				bufGraphics.drawString(
						"13-26乖離%:"
								+ formatter
										.format((line2[scrollPos + colX + 3]
												/ line3[scrollPos + colX + 3] - 1) * 100),
						panelWidth - 90, 130);
			if (line4[scrollPos + colX + 3] != 0)
				bufGraphics.drawString(
						"26-39乖離%:"
								+ formatter
										.format((line3[scrollPos + colX + 3]
												/ line4[scrollPos + colX + 3] - 1) * 100),
						panelWidth - 90, 140);
			if (line5[scrollPos + colX + 3] != 0)
				bufGraphics.drawString(
						"39-52乖離%:"
								+ formatter
										.format((line4[scrollPos + colX + 3]
												/ line5[scrollPos + colX + 3] - 1) * 100),
						panelWidth - 90, 150);
		}
		// Outline for the bar 26 columns right of the cursor, only when colX > 51.
		int index = scrollPos + colX - 26;
		barX = indexToX((colX - 26));
		if (this.showCandles && colX - 26 > 25 && index >= 0
				&& index < DATA_CAPACITY) {
			bufGraphics.setColor(options.highlightColor);
			if (closePrices[index] < openPrices[index]) {
				bufGraphics.drawLine(barX + 1, priceToY(openPrices[index]),
						barX + 1, priceToY(highPrices[index]));
				bufGraphics.drawLine(barX + 1, priceToY(closePrices[index]),
						barX + 1, priceToY(lowPrices[index]));
				bufGraphics.fillRect(barX, priceToY(openPrices[index]), 3,
						priceToY(closePrices[index]) - priceToY(openPrices[index]));
			} else {
				bufGraphics.drawLine(barX + 1, priceToY(closePrices[index]),
						barX + 1, priceToY(highPrices[index]));
				bufGraphics.drawLine(barX + 1, priceToY(openPrices[index]),
						barX + 1, priceToY(lowPrices[index]));
				bufGraphics.drawRect(barX, priceToY(closePrices[index]),
						3, priceToY(openPrices[index]) - priceToY(closePrices[index]));
			}
		}
		// Outline for the bar 26 columns left of the cursor.
		index = scrollPos + colX + 26;
		barXNext = indexToX((colX + 26));
		if (this.showCandles && colX + 26 > 25 && index >= 0
				&& index < DATA_CAPACITY) {
			bufGraphics.setColor(options.highlightColor);
			if (closePrices[index] < openPrices[index]) {
				bufGraphics.drawLine(barXNext + 1, priceToY(openPrices[index]),
						barXNext + 1, priceToY(highPrices[index]));
				bufGraphics.drawLine(barXNext + 1,
						priceToY(closePrices[index]), barXNext + 1,
						priceToY(lowPrices[index]));
				bufGraphics.fillRect(barXNext, priceToY(openPrices[index]),
						3, priceToY(closePrices[index])
						- priceToY(openPrices[index]));
			} else {
				bufGraphics.drawLine(barXNext + 1,
						priceToY(closePrices[index]), barXNext + 1,
						priceToY(highPrices[index]));
				bufGraphics.drawLine(barXNext + 1, priceToY(openPrices[index]),
						barXNext + 1, priceToY(lowPrices[index]));
				bufGraphics.drawRect(barXNext, priceToY(closePrices[index]),
						3, priceToY(openPrices[index])
						- priceToY(closePrices[index]));
			}
		}
	}

	/**
	 * Draws two filled bands, between line3 and line4 and between line1 and line2, plus line5 as a
	 * line, all three columns right of their bars, then candles, volume and labels. The inner band
	 * is painted after the outer one, so it covers the outer fill where they overlap.
	 */
	void drawBollingerChart() {
		if (bufGraphics != null && bufImage != null && cacheGraphics != null
				&& backGraphics != null && cacheImage != null
				&& backImage != null) {
			drawing = true;
			busy = true;
			int labelIdx = 0;
			boolean showLatest = this.showLatest;
			backGraphics.setColor(options.background);
			backGraphics.fillRect(0, 0, panelWidth, panelHeight - 80);
			backGraphics.setColor(options.ma2Color);
			float maxPrice = 0;
			float minPrice = Float.MAX_VALUE;
			// Range over columns 26 and up, with all five series read at i + 3.
			for (int i = scrollPos; i <= scrollPos + visibleCount; i++) {

				if (i - scrollPos < 26) {
				} else {
					if (i >= 0 && i < DATA_CAPACITY)
						if (highPrices[i] != 0)
							maxPrice = Math.max(maxPrice, highPrices[i]);
					if (i >= 0 && i < DATA_CAPACITY)
						if (lowPrices[i] != 0)
							minPrice = Math.min(minPrice, lowPrices[i]);

					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line2[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line2[i + 3]);
							minPrice = Math.min(minPrice, line2[i + 3]);
						}
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line1[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line1[i + 3]);
							minPrice = Math.min(minPrice, line1[i + 3]);
						}
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line3[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line3[i + 3]);
							minPrice = Math.min(minPrice, line3[i + 3]);
						}
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line4[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line4[i + 3]);
							minPrice = Math.min(minPrice, line4[i + 3]);
						}
					if (i >= -3 && i < DATA_CAPACITY - 3)
						if (line5[i + 3] != 0) {
							maxPrice = Math.max(maxPrice, line5[i + 3]);
							minPrice = Math.min(minPrice, line5[i + 3]);
						}
				}
			}
			if (showLatest && scrollPos == -26) {
				if (latestHigh != 0)
					maxPrice = Math.max(maxPrice, latestHigh);
				if (latestLow != 0)
					minPrice = Math.min(minPrice, latestLow);
			}
			priceScale = (panelHeight - 81) / (minPrice - maxPrice);
			priceOffset = panelHeight - 81 - minPrice * priceScale;

			for (int i = 0; i <= visibleCount; i++) {
				barX = indexToX(i);
				barXNext = indexToX((i + 1));

				// Forward columns 23 to 25 at the newest position use limitColor, stopColor and
				// stochasticColor.
				int index = i + scrollPos + 3;
				if (showLeading) {
					if (scrollPos == -26) {
						if (index < 3 && index >= 0) {
							if (line4[index] != 0
									&& line4[index + 1] != 0
									&& line3[index] != 0
									&& line3[index + 1] != 0) {
								backGraphics.setColor(options.limitColor);
								polyXs[0] = barXNext + 2;
								polyXs[1] = barX + 2;
								polyXs[2] = polyXs[1];
								polyXs[3] = polyXs[0];
								polyYs[0] = priceToY(line4[index + 1]);
								polyYs[1] = priceToY(line4[index]);
								polyYs[2] = priceToY(line3[index]);
								polyYs[3] = priceToY(line3[index + 1]);
								backGraphics.fillPolygon(polyXs, polyYs, POLY_COUNT);
							}
							if (line2[index] != 0
									&& line2[index + 1] != 0
									&& line1[index] != 0
									&& line1[index + 1] != 0) {
								backGraphics.setColor(options.stopColor);
								polyXs[0] = barXNext + 2;
								polyXs[1] = barX + 2;
								polyXs[2] = polyXs[1];
								polyXs[3] = polyXs[0];
								polyYs[0] = priceToY(line2[index + 1]);
								polyYs[1] = priceToY(line2[index]);
								polyYs[2] = priceToY(line1[index]);
								polyYs[3] = priceToY(line1[index + 1]);
								backGraphics.fillPolygon(polyXs, polyYs, POLY_COUNT);
							}
							if (line5[index] != 0
									&& line5[index + 1] != 0) {
								backGraphics.setColor(options.stochasticColor);
								backGraphics.drawLine(barXNext + 2,
										priceToY(line5[index + 1]), barX + 2,
										priceToY(line5[index]));
							}
						}
					}
				}
				// Regular band fills use exitColor and entryColor with line5 in bollingerColor1.
				if (i > 25) {
					if (index >= 0 && index < DATA_CAPACITY - 1) {
						if (line4[index] != 0
								&& line4[index + 1] != 0
								&& line3[index] != 0
								&& line3[index + 1] != 0) {
							backGraphics.setColor(options.exitColor);
							polyXs[0] = barXNext + 2;
							polyXs[1] = barX + 2;
							polyXs[2] = polyXs[1];
							polyXs[3] = polyXs[0];
							polyYs[0] = priceToY(line4[index + 1]);
							polyYs[1] = priceToY(line4[index]);
							polyYs[2] = priceToY(line3[index]);
							polyYs[3] = priceToY(line3[index + 1]);
							backGraphics.fillPolygon(polyXs, polyYs, POLY_COUNT);
						}
						if (line2[index] != 0
								&& line2[index + 1] != 0
								&& line1[index] != 0
								&& line1[index + 1] != 0) {
							backGraphics.setColor(options.entryColor);
							polyXs[0] = barXNext + 2;
							polyXs[1] = barX + 2;
							polyXs[2] = polyXs[1];
							polyXs[3] = polyXs[0];
							polyYs[0] = priceToY(line2[index + 1]);
							polyYs[1] = priceToY(line2[index]);
							polyYs[2] = priceToY(line1[index]);
							polyYs[3] = priceToY(line1[index + 1]);
							backGraphics.fillPolygon(polyXs, polyYs, POLY_COUNT);
						}
						if (line5[index] != 0
								&& line5[index + 1] != 0) {
							backGraphics.setColor(options.bollingerColor1);
							backGraphics.drawLine(barXNext + 2,
									priceToY(line5[index + 1]), barX + 2,
									priceToY(line5[index]));
						}
					}
				}

				// Candles are drawn after the bands so they sit on top.
				index = i + scrollPos;
				if (this.showCandles && i > 25) {
					if (index >= 0
							&& index < DATA_CAPACITY) {
						if (closePrices[index] != 0) {
							if (openPrices[index] == 0)
								openPrices[index] = closePrices[index];
							if (highPrices[index] == 0)
								highPrices[index] = Math.max(
										openPrices[index],
										closePrices[index]);
							if (lowPrices[index] == 0)
								lowPrices[index] = Math.min(
										openPrices[index],
										closePrices[index]);
							if (closePrices[index] < openPrices[index]) {
								backGraphics.setColor(options.downColor);
								backGraphics.drawLine(barX + 2,
										priceToY(openPrices[index]),
										barX + 2,
										priceToY(highPrices[index]));
								backGraphics.drawLine(barX + 2,
										priceToY(closePrices[index]),
										barX + 2,
										priceToY(lowPrices[index]));
								backGraphics.fillRect(barX + 1,
										priceToY(openPrices[index]), 3,
										priceToY(closePrices[index])
												- priceToY(openPrices[index]));
							} else {
								backGraphics.setColor(options.upColor);
								backGraphics
										.drawLine(barX + 2,
												priceToY(closePrices[index]),
												barX + 2,
												priceToY(highPrices[index]));
								backGraphics.drawLine(barX + 2,
										priceToY(openPrices[index]),
										barX + 2,
										priceToY(lowPrices[index]));
								backGraphics.drawRect(barX + 1,
										priceToY(closePrices[index]), 3,
										priceToY(openPrices[index])
												- priceToY(closePrices[index]));
							}
						}
					}
				}
				// Latest bar in column 25 when at the newest position.
				if (showLatest && scrollPos == -26 && this.showCandles
						&& index == -1 && this.latestClose != 0) {
					if (latestOpen == 0)
						latestOpen = latestClose;
					if (latestHigh == 0)
						latestHigh = Math.max(latestOpen, latestClose);
					if (latestLow == 0)
						latestLow = Math.min(latestOpen, latestClose);
					if (latestClose < latestOpen) {
						backGraphics.setColor(options.downColor);
						backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
								priceToY(latestHigh));
						backGraphics.drawLine(barX + 2, priceToY(latestClose),
								barX + 2, priceToY(latestLow));
						backGraphics.fillRect(barX + 1, priceToY(latestOpen), 3,
								priceToY(latestClose) - priceToY(latestOpen));
					} else {
						backGraphics.setColor(options.upColor);
						backGraphics.drawLine(barX + 2, priceToY(latestClose),
								barX + 2, priceToY(latestHigh));
						backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
								priceToY(latestLow));
						backGraphics.drawRect(barX + 1, priceToY(latestClose), 3,
								priceToY(latestOpen) - priceToY(latestClose));
					}
				}
			}
			backGraphics.setColor(options.infoColor);
			backGraphics.drawString(this.title, 0, panelHeight - 85);
			backGraphics.setColor(options.titleColor);
			backGraphics.fillRect(0, panelHeight - 80, panelWidth, 30);

			// Volume scale from visible bars only.
			int max = 0;
			volumeScale = 0;
			for (int i = scrollPos + 26; i <= scrollPos + visibleCount; i++) {
				if (i >= 0 && i < DATA_CAPACITY)
					max = Math.max(max, volumes[i]);
			}
			if (max != 0) {
				volumeScale = 30.0f / max;
				backGraphics.setColor(options.volumeColor);
				for (int i = 26; i <= visibleCount; i++) {
					{
						barX = indexToX(i);
						int index = i + scrollPos;
						if (index >= 0 && index < DATA_CAPACITY) {
							backGraphics.fillRect(barX + 1,
									volumeToY(volumes[index]), 3,
									panelHeight - 51 - volumeToY(volumes[index]));

						}
					}
				}

			}

			{
				// Staggered labels as in the other layouts.
				backGraphics.setColor(options.panelColor);
				backGraphics.fillRect(0, panelHeight - 50, panelWidth, 50);
				backGraphics.setColor(options.sellColor);
				for (int i = 26; i <= visibleCount; i++) {
					barX = indexToX(i);
					barX = barX + 1;
					int index = i + scrollPos;
					if (index >= 0 && index < DATA_CAPACITY
							&& labels[index] != null) {
						backGraphics.drawString(labels[index], barX,
								panelHeight - (40 - labelIdx % 5 * 10));
						labelIdx++;
					}
				}
			}

			// Redraw finished; paint switches to backImage and cacheImage is refreshed.
			drawing = false;
			cacheImage = backImage.getScaledInstance(panelWidth, panelHeight,
					Image.SCALE_FAST);
			imageReady = true;
			busy = false;
		} else {
			// Creates missing buffers and calls itself again to draw.
			while (bufImage == null)
				bufImage = createImage(panelWidth, panelHeight);
			bufGraphics = bufImage.getGraphics();

			while (cacheImage == null)
				cacheImage = createImage(panelWidth, panelHeight);
			cacheGraphics = cacheImage.getGraphics();

			while (backImage == null)
				backImage = createImage(panelWidth, panelHeight);
			backGraphics = backImage.getGraphics();

			bufGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			cacheGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			backGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			drawBollingerChart();
		}

	}

	/**
	 * Lists the five series at the shifted index in the row order line3, line1, line5, line2,
	 * line4, then the close's percent distance from each, skipping zero divisors.
	 */
	void drawSigmaText() {
		bufGraphics.setColor(options.markerColor);
		if ((colX > 25 || showLeading && scrollPos == -26
				&& scrollPos + colX + 3 < 3) && scrollPos + colX + 3 >= 0
				&& scrollPos + colX + 3 < DATA_CAPACITY - 3) {
			bufGraphics.setColor(options.entryColor);
			bufGraphics.drawString("+σ指数  :" + line1[scrollPos + colX + 3],
					panelWidth - 90, 80);
			bufGraphics.drawString("-σ指数  :" + line2[scrollPos + colX + 3],
					panelWidth - 90, 100);
			bufGraphics.setColor(options.exitColor);
			bufGraphics.drawString("+2σ指数 :" + line3[scrollPos + colX + 3],
					panelWidth - 90, 70);
			bufGraphics.drawString("-2σ指数 :" + line4[scrollPos + colX + 3],
					panelWidth - 90, 110);
			bufGraphics.setColor(options.bollingerColor1);
			bufGraphics.drawString("20単位平均:" + line5[scrollPos + colX + 3],
					panelWidth - 90, 90);
			bufGraphics.setColor(options.infoColor);

			// The ratios read closePrices at scrollPos + colX, so that index must not be negative;
			// e.g. close 102 against 100 prints 2.
			if (scrollPos + colX >= 0) {
				if (line3[scrollPos + colX + 3] != 0)
					bufGraphics.drawString("+2σ乖離%:"
							+ formatter.format((closePrices[scrollPos
									+ colX]
									/ line3[scrollPos + colX + 3] - 1) * 100),
							panelWidth - 90, 120);
				if (line1[scrollPos + colX + 3] != 0)
					bufGraphics.drawString("+σ乖離% :"
							+ formatter.format((closePrices[scrollPos
									+ colX]
									/ line1[scrollPos + colX + 3] - 1) * 100),
							panelWidth - 90, 130);
				if (line5[scrollPos + colX + 3] != 0)
					bufGraphics.drawString("平均乖離%:"
							+ formatter.format((closePrices[scrollPos
									+ colX]
									/ line5[scrollPos + colX + 3] - 1) * 100),
							panelWidth - 90, 140);
				if (line2[scrollPos + colX + 3] != 0)
					bufGraphics.drawString("-σ乖離% :"
							+ formatter.format((closePrices[scrollPos
									+ colX]
									/ line2[scrollPos + colX + 3] - 1) * 100),
							panelWidth - 90, 150);
				if (line4[scrollPos + colX + 3] != 0)
					bufGraphics.drawString("-2σ乖離%:"
							+ formatter.format((closePrices[scrollPos
									+ colX]
									/ line4[scrollPos + colX + 3] - 1) * 100),
							panelWidth - 90, 160);

			}
		}
	}


	/**
	 * Plots line1 to line3 as small dots in their own bar's column with no shift, each series with
	 * its own size and offset, then candles, volume and labels.
	 */
	void drawParabolicChart() {
		if (bufGraphics != null && bufImage != null && cacheGraphics != null
				&& backGraphics != null && cacheImage != null
				&& backImage != null) {
			busy = true;
			drawing = true;
			boolean showLatest = this.showLatest;

			int labelIdx = 0;
			backGraphics.setColor(options.background);
			backGraphics.fillRect(0, 0, panelWidth, panelHeight - 80);
			backGraphics.setColor(options.ma2Color);
			float maxPrice = 0;
			float minPrice = Float.MAX_VALUE;
			// The range uses unshifted line values because the dots are unshifted.
			for (int i = scrollPos; i <= scrollPos + visibleCount; i++) {

				if (i - scrollPos < 26) {
				} else {
					if (i >= 0 && i < DATA_CAPACITY)
						if (highPrices[i] != 0)
							maxPrice = Math.max(maxPrice, highPrices[i]);
					if (i >= 0 && i < DATA_CAPACITY)
						if (lowPrices[i] != 0)
							minPrice = Math.min(minPrice, lowPrices[i]);
					if (i >= 0 && i < DATA_CAPACITY)
						if (line2[i] != 0) {
							maxPrice = Math.max(maxPrice, line2[i]);
							minPrice = Math.min(minPrice, line2[i]);
						}
					if (i >= 0 && i < DATA_CAPACITY)
						if (line1[i] != 0) {
							maxPrice = Math.max(maxPrice, line1[i]);
							minPrice = Math.min(minPrice, line1[i]);
						}
					if (i >= 0 && i < DATA_CAPACITY - 3)
						if (line3[i] != 0) {
							maxPrice = Math.max(maxPrice, line3[i]);
							minPrice = Math.min(minPrice, line3[i]);
						}
				}
			}
			if (showLatest && scrollPos == -26) {
				if (latestHigh != 0)
					maxPrice = Math.max(maxPrice, latestHigh);
				if (latestLow != 0)
					minPrice = Math.min(minPrice, latestLow);
			}
			priceScale = (panelHeight - 81) / (minPrice - maxPrice);
			priceOffset = panelHeight - 81 - minPrice * priceScale;
			for (int i = 0; i <= visibleCount; i++) {
				barX = indexToX(i);
				barXNext = indexToX((i + 1));
				int index = i + scrollPos;
				// Dots and candles share the i > 25 window; forward columns stay empty apart from
				// the latest bar.
				if (i > 25) {
					if (index >= 0
							&& index < DATA_CAPACITY) {
						// line3 dots are 4 by 3 pixels one pixel below the value, line2 dots 3 by
						// 3 at it, and line1 dots 3 by 3 one pixel above and left.
						if (line3[index] != 0) {
							backGraphics.setColor(options.selectionColor);
							backGraphics.fillRect(barX + 1,
									priceToY(line3[index]) + 1, 4, 3);
						}
						if (line2[index] != 0) {
							backGraphics.setColor(options.accentColor);
							backGraphics.fillRect(barX + 1, priceToY(line2[index]),
									3, 3);
						}
						if (line1[index] != 0) {
							backGraphics.setColor(options.noteColor);
							backGraphics.fillRect(barX, priceToY(line1[index]) - 1, 3,
									3);
						}
						if (this.showCandles) {
							if (closePrices[index] != 0) {
								barX = indexToX(i);
								barXNext = indexToX((i + 1));
								if (openPrices[index] == 0)
									openPrices[index] = closePrices[index];
								if (highPrices[index] == 0)
									highPrices[index] = Math.max(
											openPrices[index],
											closePrices[index]);
								if (lowPrices[index] == 0)
									lowPrices[index] = Math.min(
											openPrices[index],
											closePrices[index]);
								if (closePrices[index] < openPrices[index]) {
									backGraphics.setColor(options.downColor);
									backGraphics.drawLine(barX + 2,
											priceToY(openPrices[index]), barX + 2,
											priceToY(highPrices[index]));
									backGraphics.drawLine(barX + 2,
											priceToY(closePrices[index]), barX + 2,
											priceToY(lowPrices[index]));
									backGraphics.fillRect(barX + 1,
											priceToY(openPrices[index]), 3,
											priceToY(closePrices[index])
													- priceToY(openPrices[index]));
								} else {
									backGraphics.setColor(options.upColor);
									backGraphics.drawLine(barX + 2,
											priceToY(closePrices[index]), barX + 2,
											priceToY(highPrices[index]));
									backGraphics.drawLine(barX + 2,
											priceToY(openPrices[index]), barX + 2,
											priceToY(lowPrices[index]));
									backGraphics.drawRect(barX + 1,
											priceToY(closePrices[index]), 3,
											priceToY(openPrices[index])
													- priceToY(closePrices[index]));
								}
							}
						}
					}
				}
			}
			// The latest bar is placed directly in column 25 rather than matched inside the loop.
			if (showLatest && scrollPos == -26 && this.showCandles
					&& latestClose != 0) {
				barX = indexToX(25);
				if (latestOpen == 0)
					latestOpen = latestClose;
				if (latestHigh == 0)
					latestHigh = Math.max(latestOpen, latestClose);
				if (latestLow == 0)
					latestLow = Math.min(latestOpen, latestClose);
				if (latestClose < latestOpen) {
					backGraphics.setColor(options.downColor);
					backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
							priceToY(latestHigh));
					backGraphics.drawLine(barX + 2, priceToY(latestClose), barX + 2,
							priceToY(latestLow));
					backGraphics.fillRect(barX + 1, priceToY(latestOpen), 3,
							priceToY(latestClose) - priceToY(latestOpen));
				} else {
					backGraphics.setColor(options.upColor);
					backGraphics.drawLine(barX + 2, priceToY(latestClose), barX + 2,
							priceToY(latestHigh));
					backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
							priceToY(latestLow));
					backGraphics.drawRect(barX + 1, priceToY(latestClose), 3,
							priceToY(latestOpen) - priceToY(latestClose));
				}
			}
			backGraphics.setColor(options.infoColor);
			backGraphics.drawString(this.title, 0, panelHeight - 85);
			backGraphics.setColor(options.titleColor);
			backGraphics.fillRect(0, panelHeight - 80, panelWidth, 30);

			// Volume scale from visible bars only.
			int max = 0;
			volumeScale = 0;
			for (int i = scrollPos + 26; i <= scrollPos + visibleCount; i++) {
				if (i >= 0 && i < DATA_CAPACITY)
					max = Math.max(max, volumes[i]);
			}
			if (max != 0) {
				volumeScale = 30.0f / max;
				backGraphics.setColor(options.volumeColor);

				for (int i = 26; i <= visibleCount; i++) {
					{
						barX = indexToX(i);
						int index = i + scrollPos;
						if (index >= 0 && index < DATA_CAPACITY) {
							backGraphics.fillRect(barX + 1,
									volumeToY(volumes[index]), 3,
									panelHeight - 51 - volumeToY(volumes[index]));

						}
					}
				}

			}
			{
				// Staggered labels as in the other layouts.
				backGraphics.setColor(options.panelColor);
				backGraphics.fillRect(0, panelHeight - 50, panelWidth, 50);
				backGraphics.setColor(options.sellColor);
				for (int i = 26; i <= visibleCount; i++) {
					barX = indexToX(i);
					barX = barX + 1;
					int index = i + scrollPos;
					if (index >= 0 && index < DATA_CAPACITY
							&& labels[index] != null) {
						backGraphics.drawString(labels[index], barX,
								panelHeight - (40 - labelIdx % 5 * 10));
						labelIdx++;
					}
				}
			}
			// Redraw finished; paint switches to backImage and cacheImage is refreshed.
			drawing = false;
			cacheImage = backImage.getScaledInstance(panelWidth, panelHeight,
					Image.SCALE_FAST);
			imageReady = true;
			busy = false;
		} else {
			// Creates missing buffers and calls itself again to draw.
			while (bufImage == null)
				bufImage = createImage(panelWidth, panelHeight);
			bufGraphics = bufImage.getGraphics();

			while (cacheImage == null)
				cacheImage = createImage(panelWidth, panelHeight);
			cacheGraphics = cacheImage.getGraphics();

			while (backImage == null)
				backImage = createImage(panelWidth, panelHeight);
			backGraphics = backImage.getGraphics();

			bufGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			cacheGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			backGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			drawParabolicChart();
		}
	}

	/**
	 * Readouts for the three series at the cursor's own index and the close's percent distance
	 * from each when the divisor is non-zero, e.g. close 95 against 100 prints -5.
	 */
	void drawSarText() {
		if (colX > 25 && scrollPos + colX >= 0 && scrollPos + colX < DATA_CAPACITY) {

			bufGraphics.setColor(options.noteColor);
			bufGraphics.drawString("通常SAR  :" + line1[scrollPos + colX], panelWidth - 90,
					70);
			bufGraphics.setColor(options.accentColor);
			bufGraphics.drawString("特殊SAR26:" + line2[scrollPos + colX], panelWidth - 90,
					80);
			bufGraphics.setColor(options.selectionColor);
			bufGraphics.drawString("特殊SAR13:" + line3[scrollPos + colX], panelWidth - 90,
					90);
			bufGraphics.setColor(options.bollingerColor1);
			if (line1[scrollPos + colX] != 0)
				bufGraphics.drawString("SAR乖離%  :"
						+ formatter.format((closePrices[scrollPos + colX]
								/ line1[scrollPos + colX] - 1) * 100), panelWidth - 90, 100);
			if ((line2[scrollPos + colX]) != 0)
				bufGraphics.drawString("SAR13乖離%:"
						+ formatter.format((closePrices[scrollPos + colX]
								/ line2[scrollPos + colX] - 1) * 100), panelWidth - 90, 110);
			if ((line3[scrollPos + colX]) != 0)
				bufGraphics.drawString("SAR26乖離%:"
						+ formatter.format((closePrices[scrollPos + colX]
								/ line3[scrollPos + colX] - 1) * 100), panelWidth - 90, 120);

		}

	}

	/**
	 * Splits the price area between candles squeezed into its top 85% and oscillator series on a
	 * fixed scale, where 0 to 100 spans the lower 40% with candles shown and the full height
	 * without. Bands and lines are drawn before candles, so candles sit on top.
	 */
	void drawOscillatorChart() {
		if (bufGraphics != null && bufImage != null && cacheGraphics != null
				&& backGraphics != null && cacheImage != null
				&& backImage != null) {

			drawing = true;
			busy = true;
			boolean showLatest = this.showLatest;
			int labelIdx = 0;

			backGraphics.setColor(options.background);
			backGraphics.fillRect(0, 0, panelWidth, panelHeight - 80);
			backGraphics.setColor(options.ma2Color);
			float maxPrice = 0;
			float minPrice = Float.MAX_VALUE;
			// Only prices set the range; oscillator values use their own fixed scale.
			for (int i = scrollPos; i <= scrollPos + visibleCount; i++) {

				if (i - scrollPos < 26) {
				} else {
					if (i >= 0 && i < DATA_CAPACITY)
						if (highPrices[i] != 0)
							maxPrice = Math.max(maxPrice, highPrices[i]);
					if (i >= 0 && i < DATA_CAPACITY)
						if (lowPrices[i] != 0)
							minPrice = Math.min(minPrice, lowPrices[i]);
				}
			}
			if (showLatest && scrollPos == -26) {
				if (latestHigh != 0)
					maxPrice = Math.max(maxPrice, latestHigh);
				if (latestLow != 0)
					minPrice = Math.min(minPrice, latestLow);
			}
			// With panelHeight 320 and prices 100 to 200: priceScale = -2.39 * 0.85 = -2.03, so
			// 100 maps to y 203 and 200 to 0.
			priceScale = (panelHeight - 81) / (minPrice - maxPrice) * 0.85f;
			priceOffset = (panelHeight - 81) * 0.85f - minPrice * priceScale;
			// With candles, 250 units span the height so 100 lands at 40% of it; without, 100
			// reaches the top.
			if (this.showCandles) {
				oscScale = (81 - panelHeight) / 250f;
				oscOffset = panelHeight - 81;
			} else {
				oscScale = (81 - panelHeight) / 100f;
				oscOffset = panelHeight - 81;
			}
			{
				backGraphics.setColor(options.noteColor);
				backGraphics.drawLine(0, oscToY(30), panelWidth, oscToY(30));
				backGraphics.drawLine(0, oscToY(70), panelWidth, oscToY(70));
			}

			for (int i = 0; i <= visibleCount; i++) {
				barX = indexToX(i);
				barXNext = indexToX((i + 1));

				// Missing values here are -100, or -200 for line5, rather than zero.
				int index = i + scrollPos + 3;
				if (showLeading && scrollPos == -26) {

					if (index < 3 && index >= 0) {
						if (line4[index] != -100
								&& line4[index + 1] != -100
								&& line3[index] != -100
								&& line3[index + 1] != -100) {
							// Fill colour follows which of line4 and line3 is higher at column i;
							// both edges are then outlined in their own colours.
							if (line4[index] > line3[index]) {
								backGraphics.setColor(options.stopColor);
							} else {
								backGraphics.setColor(options.limitColor);
							}
							polyXs[0] = barXNext + 2;
							polyXs[1] = barX + 2;
							polyXs[2] = polyXs[1];
							polyXs[3] = polyXs[0];
							polyYs[0] = oscToY(line4[index + 1]);
							polyYs[1] = oscToY(line4[index]);
							polyYs[2] = oscToY(line3[index]);
							polyYs[3] = oscToY(line3[index + 1]);

							backGraphics.fillPolygon(polyXs, polyYs, POLY_COUNT);
							backGraphics.setColor(options.stopColor);
							backGraphics.drawLine(barXNext + 2, oscToY(line4[index
									+ 1]), barX + 2, oscToY(line4[index]));
							backGraphics.setColor(options.limitColor);
							backGraphics.drawLine(barXNext + 2, oscToY(line3[index
									+ 1]), barX + 2, oscToY(line3[index]));

						}
						if (line2[index] != -100
								&& line2[index + 1] != -100) {
							backGraphics.setColor(options.selectColor);
							backGraphics.drawLine(barXNext + 2, oscToY(line2[index
									+ 1]), barX + 2, oscToY(line2[index]));
						}
						// line5 is shifted up by 100 before mapping, so -100 plots where 0 does
						// and 0 where 100 does.
						if (line5[index] != -200
								&& line5[index + 1] != -200) {
							backGraphics.setColor(options.ma4Color);
							backGraphics
									.drawLine(barXNext + 2,
											oscToY(line5[index + 1] + 100), barX + 2,
											oscToY(line5[index] + 100));
						}
						if (line1[index] != -100
								&& line1[index + 1] != -100) {
							backGraphics.setColor(options.ma3Color);
							backGraphics.drawLine(barXNext + 2, oscToY(line1[index
									+ 1]), barX + 2, oscToY(line1[index]));

						}
					}
				}
				// Regular fills use entryColor and exitColor instead of the forward-area pair.
				if (i > 25) {
					if (index >= 0 && index < DATA_CAPACITY - 1) {
						if (line4[index] != -100
								&& line4[index + 1] != -100
								&& line3[index] != -100
								&& line3[index + 1] != -100) {
							if (line4[index] > line3[index]) {
								backGraphics.setColor(options.entryColor);
							} else {
								backGraphics.setColor(options.exitColor);
							}
							polyXs[0] = barXNext + 2;
							polyXs[1] = barX + 2;
							polyXs[2] = polyXs[1];
							polyXs[3] = polyXs[0];
							polyYs[0] = oscToY(line4[index + 1]);
							polyYs[1] = oscToY(line4[index]);
							polyYs[2] = oscToY(line3[index]);
							polyYs[3] = oscToY(line3[index + 1]);

							backGraphics.fillPolygon(polyXs, polyYs, POLY_COUNT);
							backGraphics.setColor(options.entryColor);
							backGraphics.drawLine(barXNext + 2, oscToY(line4[index
									+ 1]), barX + 2, oscToY(line4[index]));
							backGraphics.setColor(options.exitColor);
							backGraphics.drawLine(barXNext + 2, oscToY(line3[index
									+ 1]), barX + 2, oscToY(line3[index]));
						}

						if (line2[index] != -100
								&& line2[index + 1] != -100) {
							backGraphics.setColor(options.parabolicColor);
							backGraphics.drawLine(barXNext + 2, oscToY(line2[index
									+ 1]), barX + 2, oscToY(line2[index]));
						}
						if (line5[index] != -200
								&& line5[index + 1] != -200) {
							backGraphics.setColor(options.ichimokuColor2);
							backGraphics
									.drawLine(barXNext + 2,
											oscToY(line5[index + 1] + 100), barX + 2,
											oscToY(line5[index] + 100));
						}
						if (line1[index] != -100
								&& line1[index + 1] != -100) {
							backGraphics.setColor(options.ichimokuColor1);
							backGraphics.drawLine(barXNext + 2, oscToY(line1[index
									+ 1]), barX + 2, oscToY(line1[index]));
						}
					}
				}

				index = i + scrollPos;
				// Candles use the squeezed price scale set above.
				if (this.showCandles && i > 25) {
					if (index >= 0
							&& index < DATA_CAPACITY) {
						if (closePrices[index] != 0) {
							if (openPrices[index] == 0)
								openPrices[index] = closePrices[index];
							if (highPrices[index] == 0)
								highPrices[index] = Math.max(
										openPrices[index],
										closePrices[index]);
							if (lowPrices[index] == 0)
								lowPrices[index] = Math.min(
										openPrices[index],
										closePrices[index]);

							if (closePrices[index] < openPrices[index]) {
								backGraphics.setColor(options.downColor);
								backGraphics.drawLine(barX + 2,
										priceToY(openPrices[index]), barX + 2,
										priceToY(highPrices[index]));
								backGraphics.drawLine(barX + 2,
										priceToY(closePrices[index]), barX + 2,
										priceToY(lowPrices[index]));
								backGraphics.fillRect(barX + 1,
										priceToY(openPrices[index]), 3,
										priceToY(closePrices[index])
												- priceToY(openPrices[index]));
							} else {
								backGraphics.setColor(options.upColor);
								backGraphics
										.drawLine(barX + 2,
												priceToY(closePrices[index]),
												barX + 2,
												priceToY(highPrices[index]));
								backGraphics.drawLine(barX + 2,
										priceToY(openPrices[index]), barX + 2,
										priceToY(lowPrices[index]));
								backGraphics.drawRect(barX + 1,
										priceToY(closePrices[index]), 3,
										priceToY(openPrices[index])
												- priceToY(closePrices[index]));
							}
						}
					}
				}
				// Latest bar in column 25 when at the newest position.
				if (showLatest && scrollPos == -26 && this.showCandles
						&& index == -1 && this.latestClose != 0) {
					if (latestOpen == 0)
						latestOpen = latestClose;
					if (latestHigh == 0)
						latestHigh = Math.max(latestOpen, latestClose);
					if (latestLow == 0)
						latestLow = Math.min(latestOpen, latestClose);
					if (latestClose < latestOpen) {
						backGraphics.setColor(options.downColor);
						backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
								priceToY(latestHigh));
						backGraphics.drawLine(barX + 2, priceToY(latestClose),
								barX + 2, priceToY(latestLow));
						backGraphics.fillRect(barX + 1, priceToY(latestOpen), 3,
								priceToY(latestClose) - priceToY(latestOpen));
					} else {
						backGraphics.setColor(options.upColor);
						backGraphics.drawLine(barX + 2, priceToY(latestClose),
								barX + 2, priceToY(latestHigh));
						backGraphics.drawLine(barX + 2, priceToY(latestOpen), barX + 2,
								priceToY(latestLow));
						backGraphics.drawRect(barX + 1, priceToY(latestClose), 3,
								priceToY(latestOpen) - priceToY(latestClose));
					}
				}
			}
			backGraphics.setColor(options.infoColor);
			backGraphics.drawString(this.title, 0, panelHeight - 85);
			backGraphics.setColor(options.titleColor);
			backGraphics.fillRect(0, panelHeight - 80, panelWidth, 30);

			// Volume scale from visible bars only.
			int max = 0;
			volumeScale = 0;
			for (int i = scrollPos + 26; i <= scrollPos + visibleCount; i++) {
				if (i >= 0 && i < DATA_CAPACITY)
					max = Math.max(max, volumes[i]);
			}
			if (max != 0) {
				volumeScale = 30.0f / max;
				backGraphics.setColor(options.volumeColor);
				for (int i = 26; i <= visibleCount; i++) {
					{
						barX = indexToX(i);
						int index = i + scrollPos;
						if (index >= 0 && index < DATA_CAPACITY) {
							backGraphics.fillRect(barX + 1,
									volumeToY(volumes[index]), 3,
									panelHeight - 51 - volumeToY(volumes[index]));

						}
					}
				}
			}

			{
				// Staggered labels as in the other layouts.
				backGraphics.setColor(options.panelColor);
				backGraphics.fillRect(0, panelHeight - 50, panelWidth, 50);
				backGraphics.setColor(options.sellColor);
				for (int i = 26; i <= visibleCount; i++) {
					barX = indexToX(i);
					barX = barX + 1;
					int index = i + scrollPos;
					if (index >= 0 && index < DATA_CAPACITY
							&& labels[index] != null) {
						backGraphics.drawString(labels[index], barX,
								panelHeight - (40 - labelIdx % 5 * 10));
						labelIdx++;
					}
				}
			}
			// Redraw finished; paint switches to backImage and cacheImage is refreshed.
			drawing = false;
			cacheImage = backImage.getScaledInstance(panelWidth, panelHeight,
					Image.SCALE_FAST);
			imageReady = true;
			busy = false;
		} else {
			// Creates missing buffers and calls itself again to draw.
			while (bufImage == null)
				bufImage = createImage(panelWidth, panelHeight);
			bufGraphics = bufImage.getGraphics();

			while (cacheImage == null)
				cacheImage = createImage(panelWidth, panelHeight);
			cacheGraphics = cacheImage.getGraphics();

			while (backImage == null)
				backImage = createImage(panelWidth, panelHeight);
			backGraphics = backImage.getGraphics();

			bufGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			cacheGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			backGraphics.setFont(new Font("Monospaced", Font.PLAIN, 10));
			drawOscillatorChart();
		}

	}

	/**
	 * Readouts for the five oscillator series at the shifted index: an up marker above 70 and a
	 * down marker below 30, or above -30 and below -70 for line5, and no text for the missing
	 * values -100 and -200.
	 */
	void drawRsiText() {
		if ((colX > 25 || showLeading && scrollPos == -26
				&& scrollPos + colX + 3 < 3) && scrollPos + colX + 3 >= 0
				&& scrollPos + colX + 3 < DATA_CAPACITY) {
			bufGraphics.setColor(options.ichimokuColor1);
			// E.g. 75.5 prints with the up marker, 25 with the down marker and 50 plain.
			if (line1[scrollPos + colX + 3] > 70)
				bufGraphics.drawString("RSI     :"
						+ formatter.format(line1[scrollPos + colX + 3]) + "▲", panelWidth
						- 90, 70);
			else if (line1[scrollPos + colX + 3] < 30 && line1[scrollPos + colX + 3] != -100) {
				bufGraphics.drawString("RSI     :"
						+ formatter.format(line1[scrollPos + colX + 3]) + "▽", panelWidth
						- 90, 70);
			} else if (line1[scrollPos + colX + 3] != -100)
				bufGraphics.drawString("RSI     :"
						+ formatter.format(line1[scrollPos + colX + 3]), panelWidth - 90,
						70);
			bufGraphics.setColor(options.parabolicColor);
			if (line2[scrollPos + colX + 3] > 70)
				bufGraphics.drawString("スト%K  :"
						+ formatter.format(line2[scrollPos + colX + 3]) + "▲", panelWidth
						- 90, 80);
			else if (line2[scrollPos + colX + 3] < 30 && line2[scrollPos + colX + 3] != -100) {
				bufGraphics.drawString("スト%K  :"
						+ formatter.format(line2[scrollPos + colX + 3]) + "▽", panelWidth
						- 90, 80);
			} else if (line2[scrollPos + colX + 3] != -100)
				bufGraphics.drawString("スト%K  :"
						+ formatter.format(line2[scrollPos + colX + 3]), panelWidth - 90,
						80);
			bufGraphics.setColor(options.entryColor);
			if (line3[scrollPos + colX + 3] > 70)
				bufGraphics.drawString("スト%D  :"
						+ formatter.format(line3[scrollPos + colX + 3]) + "▲", panelWidth
						- 90, 90);
			else if (line3[scrollPos + colX + 3] < 30 && line3[scrollPos + colX + 3] != -100) {
				bufGraphics.drawString("スト%D  :"
						+ formatter.format(line3[scrollPos + colX + 3]) + "▽", panelWidth
						- 90, 90);
			} else if (line3[scrollPos + colX + 3] != -100)
				bufGraphics.drawString("スト%D  :"
						+ formatter.format(line3[scrollPos + colX + 3]), panelWidth - 90,
						90);
			bufGraphics.setColor(options.exitColor);
			if (line4[scrollPos + colX + 3] > 70)
				bufGraphics.drawString("ストS%D :"
						+ formatter.format(line4[scrollPos + colX + 3]) + "▲", panelWidth
						- 90, 100);
			else if (line4[scrollPos + colX + 3] < 30 && line4[scrollPos + colX + 3] != -100) {
				bufGraphics.drawString("ストS%D :"
						+ formatter.format(line4[scrollPos + colX + 3]) + "▽", panelWidth
						- 90, 100);
			} else if (line4[scrollPos + colX + 3] != -100)
				bufGraphics.drawString("ストS%D :"
						+ formatter.format(line4[scrollPos + colX + 3]), panelWidth - 90,
						100);
			bufGraphics.setColor(options.ichimokuColor2);
			if (line5[scrollPos + colX + 3] > -30) {
				bufGraphics.drawString("%R      :"
						+ formatter.format(line5[scrollPos + colX + 3]) + "▲", panelWidth
						- 90, 110);
			} else if (line5[scrollPos + colX + 3] < -70 && line5[scrollPos + colX + 3] != -200) {
				bufGraphics.drawString("%R      :"
						+ formatter.format(line5[scrollPos + colX + 3]) + "▽", panelWidth
						- 90, 110);
			} else if (line5[scrollPos + colX + 3] != -200)
				bufGraphics.drawString("%R      :"
						+ formatter.format(line5[scrollPos + colX + 3]), panelWidth - 90,
						110);

		}
	}

	/**
	 * Recomputes line1 to line5 from the current price arrays, then redraws and repaints.
	 */
	void refreshAll() {
		IndicatorCalculator.computeIndicator(options.versionNumber, openPrices, highPrices,
				lowPrices, closePrices, line1, line2, line3, line4, line5, dataCount);
		if (options.versionNumber == 0)
			drawIchimokuChart();
		else if (options.versionNumber == 1)
			drawMaChart();
		else if (options.versionNumber == 2)
			drawBollingerChart();
		else if (options.versionNumber == 3)
			drawParabolicChart();
		else if (options.versionNumber == 4)
			drawOscillatorChart();
		repaint();
	}

	/**
	 * Redraws with the existing indicator values and current scroll position.
	 */
	void redrawCurrent() {
		if (options.versionNumber == 0)
			drawIchimokuChart();
		else if (options.versionNumber == 1)
			drawMaChart();
		else if (options.versionNumber == 2)
			drawBollingerChart();
		else if (options.versionNumber == 3)
			drawParabolicChart();
		else if (options.versionNumber == 4)
			drawOscillatorChart();
		repaint();
	}

	/**
	 * Applies the size for the current revision, drops all buffers and redraws; the draw method's
	 * fallback branch recreates the buffers at the new size first.
	 */
	void resetView() {

		{
			if (options.revision == 0) {
				setSmallSize();
			} else if (options.revision == 1) {
				setLargeSize();
			}

			bufGraphics = null;
			bufImage = null;
			cacheGraphics = null;
			backGraphics = null;
			cacheImage = null;
			backImage = null;

			// Resizes the component itself to match the new buffers.
			setSize(panelWidth, panelHeight);
			if (options.versionNumber == 0)
				drawIchimokuChart();
			else if (options.versionNumber == 1)
				drawMaChart();
			else if (options.versionNumber == 2)
				drawBollingerChart();
			else if (options.versionNumber == 3)
				drawParabolicChart();
			else if (options.versionNumber == 4)
				drawOscillatorChart();
		}
	}

	/**
	 * applyPreset runs before the redraw; the indicator values are not recomputed here.
	 */
	void updateAndRedraw() {
		options.applyPreset();
		if (options.versionNumber == 0)
			drawIchimokuChart();
		else if (options.versionNumber == 1)
			drawMaChart();
		else if (options.versionNumber == 2)
			drawBollingerChart();
		else if (options.versionNumber == 3)
			drawParabolicChart();
		else if (options.versionNumber == 4)
			drawOscillatorChart();
		this.repaint();
	}

	/**
	 * Reuses the panel for another code: clones the given dates, returns to the newest position,
	 * reloads, hides the latest bar and starts a fresh summary.
	 */
	void setup(int code, String name, int[] dates,
			ChartSettings options, boolean daily) {
		this.dates = dates.clone();
		this.options = options;
		this.daily = daily;
		// Reset before loadData, so rebaseData's weekly merge and clamp start from the newest
		// position.
		this.scrollPos = -26;
		this.code = code;
		this.name = name;
		loadData();
		showLatest = false;
		summary = new SaveRecord();
		summary.code = code;
		// Overwrites any marker loadData appended when it started a fetch.
		title = code + "-" + name;
		if (this.options.versionNumber == 0)
			drawIchimokuChart();
		else if (this.options.versionNumber == 1)
			drawMaChart();
		else if (this.options.versionNumber == 2)
			drawBollingerChart();
		else if (this.options.versionNumber == 3)
			drawParabolicChart();
		else if (this.options.versionNumber == 4)
			drawOscillatorChart();
		repaint();

	}

	/**
	 * Small layout: 90 columns of 4 pixels with the volume baseline at y 269.
	 */
	void setSmallSize() {
		this.panelWidth = 360;
		this.panelHeight = 320;
		visibleCount = ChartPanel.DISPLAY_VISIBLE_SMALL;
		volumeBase = panelHeight - 51f;
	}

	/**
	 * Large layout: 180 columns with the volume baseline at y 449.
	 */
	void setLargeSize() {
		this.panelWidth = 720;
		this.panelHeight = 500;
		visibleCount = ChartPanel.DISPLAY_VISIBLE_LARGE;
		volumeBase = panelHeight - 51f;
	}


	/**
	 * Reports the current layout size, which matches the buffer size.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(this.panelWidth, this.panelHeight);
	}


	/**
	 * Clears the panel's references to buffers, series, labels, options and formatter so they can
	 * be collected, and calls the record store's and summary's own cleanup methods.
	 */
	void disposeAll() {
		removeAll();
		bufGraphics = null;
		cacheGraphics = null;
		backGraphics = null;
		bufImage = null;
		cacheImage = null;
		backImage = null;
		dates = null;
		openPrices = null;
		highPrices = null;
		lowPrices = null;
		closePrices = null;
		volumes = null;
		line1 = null;
		line2 = null;
		line3 = null;
		line4 = null;
		line5 = null;

		if (labels != null)
			for (int i = 0; i < labels.length; i++) {
				labels[i] = null;
			}
		labels = null;

		options = null;
		polyXs = null;
		polyYs = null;
		// The null checks cover a panel whose load has not yet created summary or quote.
		if (summary != null)
			summary.clearText();
		summary = null;
		formatter = null;
		name = null;
		if (quote != null)
			quote.release();
		quote = null;
	}
}
