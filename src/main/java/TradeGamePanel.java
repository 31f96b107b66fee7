/*
 * Runs a margin-trading practice game over a stock chart. The user picks one of four order types
 * and a share count, then steps forward one day at a time or lets an automatic mode step for them,
 * while the panel tracks open and closed lots, total assets, position value, buying power and
 * margin ratio. A background thread started by the constructor calls game_tick about every 240 ms,
 * and game_tick moves onto the Swing event thread, so every state change happens on that thread.
 * nextDay is the central step: it fills queued orders at the open price, forces liquidation when
 * margin stays too low, revalues at the close, refreshes the labels, and ends or restarts the game
 * on the last day.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class TradeGamePanel extends JPanel implements Runnable,ActionListener{

	/**
	 * When true, each background tick advances one day. The constructor clears it, so auto mode
	 * starts only after autoButton is pressed.
	 */
	boolean autoRun       = true;
	/**
	 * The background loop runs while this is true. It is cleared by dispose, or by buildUi when
	 * the chart reports it is not valid.
	 */
	boolean active    = true;

	ScrollValuePanel quantity;
	JRadioButton closeBuy,closeSell,
	  openBuy,openSell;
	ButtonGroup bg;

	JLabel trade;
	JLabel finance;
	JLabel status,assetsLabel;
	JLabel positionsLabel,assetsValue,positionsValue;
	JLabel buyingPowerLabel,buyingPowerValue,marginRatioLabel,marginRatioValue;
	JLabel averagePriceLabel,averagePriceValue;
	JLabel sharesLabel,sharesValue;

	JButton tradeButton,advanceButton,menuButton,autoButton;
	JScrollPane logScroll;
	JPopupMenu menu;
	/**
	 * Slots 0-3 and 13 select chart indicators, 4-5 select the panel size and 6-12 select colour
	 * presets. actionPerformed finds the handler by the slot index, so the indices must not move.
	 */
	JMenuItem[] menuItems=new JMenuItem[15];

	FrameState app;
	TradingFrame frame;
	StockChartPanel chart;
	ScrollingLogPanel messageBoard;
	/**
	 * Both hold Position entries. An open lot has one side's count at zero; a closed lot has equal
	 * buy and sell counts. pending holds next-day orders with price 0 until they are filled.
	 */
	Vector positions,pending;

	/**
	 * buyingPower starts at three times assets, the same 3x rule recalculate applies later.
	 * nextDay's restart resets these to the same constants.
	 */
	int        initialAssets = 1000000,assets = 1000000,buyingPower = 3000000;
	/**
	 * -1 means nothing has been calculated yet. showStatus then shows a dash, and marginRatio uses
	 * -1 the same way.
	 */
	int        positionTotal = -1;
	float        marginRatio = -1;
	float      averagePrice = 0;
	/**
	 * Signed counts: positive means long and negative means short. pendingShares nets the queued
	 * next-day orders the same way.
	 */
	int      shares = 0,pendingShares = 0;
	/**
	 * Set after the first warning below 30%, so the dialog is not repeated every day. While set,
	 * nextDay also checks at the open price for forced liquidation.
	 */
	boolean marginWarned    = false;
	ChartSettings options;
	NumberFormat nf;

	public TradeGamePanel(FrameState app, TradingFrame frame){
		// Grouping plus at most two decimals: 1234567.891 is formatted as "1,234,567.89".
		nf=NumberFormat.getInstance();
		nf.setGroupingUsed(true);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(2);

		this.app=app;
		this.frame=frame;
		// Menu changes write to this clone, not to app.chartSettings directly.
		options=(ChartSettings)app.chartSettings.clone();
		autoRun=false;
		// The thread starts before buildUi assigns chart. Until then game_tick sees chart as null,
		// does nothing, and the loop sleeps 1000 ms.
		new Thread(this).start();
		positions=new Vector();
		pending=new Vector();

		setLayout(null);
		setSize(800,620);
		setPreferredSize(getPreferredSize());

		buildUi();
	}
	void buildUi(){
		chart=new StockChartPanel(app,options);
		// If the chart is not valid, no widgets are added and active is cleared, so the background
		// loop ends after its next tick.
		if(!chart.valid){
			autoRun=false;
			active=false;
			return;
		}
		// Absolute layout: the chart sits 40 px down, and every status and trade control is placed
		// at x = chart.panelWidth, the column right of the chart. relayout repeats these bounds
		// after a resize.
		chart.setBounds(0,40,chart.panelWidth,chart.panelHeight);
		chart.requestFocus();

		finance=new JLabel("トレーニング",SwingConstants.CENTER);
		finance.setForeground(Color.white);
		finance.setBackground(new Color( 24, 96, 24));
		finance.setFont(new Font("Monospaced",Font.BOLD,11));
		finance.setBounds(50,10,120,15);
		finance.setOpaque(true);

		status  =new JLabel("資産状況",SwingConstants.CENTER);
		status.setForeground(new Color( 0,128,0));
		status.setBackground(new Color(230,230,255));
		status.setFont(new Font("Monospaced",Font.PLAIN,11));
		status.setBounds(chart.panelWidth,0,80,15);
		status.setOpaque(true);

		assetsLabel  =new JLabel("-時価総額-",SwingConstants.LEFT);
		assetsLabel.setForeground(Color.black);
		assetsLabel.setFont(new Font("Monospaced",Font.PLAIN,10));
		assetsLabel.setBounds(chart.panelWidth+5,15,75,15);
		assetsValue = new JLabel("1,000,000円", SwingConstants.RIGHT);
		assetsValue.setForeground(Color.black);
		assetsValue.setFont(new Font("Monospaced",Font.PLAIN,10));
		assetsValue.setBounds(chart.panelWidth,30,70,15);

		positionsLabel =new JLabel("-建玉合計-",SwingConstants.LEFT);
		positionsLabel.setForeground(Color.black);
		positionsLabel.setFont(new Font("Monospaced",Font.PLAIN,10));
		positionsLabel.setBounds(chart.panelWidth+5,45,75,15);
		positionsValue = new JLabel("0円", SwingConstants.RIGHT);
		positionsValue.setForeground(Color.black);
		positionsValue.setFont(new Font("Monospaced",Font.PLAIN,10));
		positionsValue.setBounds(chart.panelWidth,60,70,15);

		buyingPowerLabel=new JLabel("-建余力-",SwingConstants.LEFT);
		buyingPowerLabel.setForeground(Color.black);
		buyingPowerLabel.setFont(new Font("Monospaced",Font.PLAIN,10));
		buyingPowerLabel.setBounds(chart.panelWidth+5,75,75,15);
		buyingPowerValue = new JLabel("3,000,000円", SwingConstants.RIGHT);
		buyingPowerValue.setForeground(Color.black);
		buyingPowerValue.setFont(new Font("Monospaced",Font.PLAIN,10));
		buyingPowerValue.setBounds(chart.panelWidth,90,70,15);

		marginRatioLabel = new JLabel("-信用維持率-", SwingConstants.LEFT);
		marginRatioLabel.setForeground(Color.black);
		marginRatioLabel.setFont(new Font("Monospaced",Font.PLAIN,10));
		marginRatioLabel.setBounds(chart.panelWidth+5, 105, 75, 15);
		marginRatioValue = new JLabel("- %", SwingConstants.RIGHT);
		marginRatioValue.setForeground(Color.black);
		marginRatioValue.setFont(new Font("Monospaced",Font.PLAIN,10));
		marginRatioValue.setBounds(chart.panelWidth, 120, 70, 15);

		trade  = new JLabel("取  引",SwingConstants.CENTER);
		trade.setBackground(Color.yellow);
		trade.setForeground(Color.red);
		trade.setFont(new Font("Monospaced",Font.PLAIN,11));
		trade.setBounds(chart.panelWidth,145,75,15);
		trade.setOpaque(true);

		// Grouping the four order buttons makes them exclusive, so tradeButton_mouseReleased needs
		// only one isSelected test per branch.
		bg=new ButtonGroup();

		closeBuy=new JRadioButton("本日終値買", false);
		closeBuy.setForeground(Color.black);
		closeBuy.setBackground(Color.white);
		closeBuy.setFont(new Font("Monospaced",Font.PLAIN,10));
		closeBuy.setBounds(chart.panelWidth,165,80,15);
		bg.add(closeBuy);

		closeSell=new JRadioButton("本日終値売", false);
		closeSell.setForeground(Color.black);
		closeSell.setBackground(Color.white);
		closeSell.setFont(new Font("Monospaced",Font.PLAIN,10));
		closeSell.setBounds(chart.panelWidth,180,80,15);
		bg.add(closeSell);

		openBuy=new JRadioButton("翌日始値買", false);
		openBuy.setForeground(Color.black);
		openBuy.setBackground(Color.white);
		openBuy.setFont(new Font("Monospaced",Font.PLAIN,10));
		openBuy.setBounds(chart.panelWidth,195,80,15);
		bg.add(openBuy);

		openSell=new JRadioButton("翌日始値売", false);
		openSell.setForeground(Color.black);
		openSell.setBackground(Color.white);
		openSell.setFont(new Font("Monospaced",Font.PLAIN,10));
		openSell.setBounds(chart.panelWidth,210,80,15);
		bg.add(openSell);

		quantity=new ScrollValuePanel(0,1000,"株");
		quantity.setBounds(chart.panelWidth,230,80,30);

		tradeButton=new JButton("取引実行");
		tradeButton.setBounds(chart.panelWidth,265,80,30);
		tradeButton.setForeground(Color.black);
		tradeButton.setBackground(new Color(255,255,231));
		tradeButton.setFont(new Font("Monospaced",Font.PLAIN,11));

		messageBoard=new ScrollingLogPanel("取引トレーニングスタート !!!",15,12,30,20,800, Color.white,Color.white);
		logScroll=new JScrollPane(messageBoard,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		logScroll.setBounds(0,chart.panelHeight+40,chart.panelWidth,60);

		menuButton=new JButton("");
		menuButton.setBounds(0,10,30,20);
		menuButton.setForeground(Color.black);
		menuButton.setBackground(Color.blue);
		menuButton.setFont(new Font("Monospaced",Font.PLAIN,9));

		menu=new JPopupMenu();
		menuItems[0]=new JMenuItem("一目均衡表");
		menuItems[0].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[0].addActionListener(this);
		menu.add(menuItems[0]);
		menuItems[1]=new JMenuItem("移動平均線");
		menuItems[1].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[1].addActionListener(this);
		menu.add(menuItems[1]);
		menuItems[2]=new JMenuItem("ボリンジャーバンド");
		menuItems[2].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[2].addActionListener(this);
		menu.add(menuItems[2]);
		menuItems[3]=new JMenuItem("パラボリックSAR+");
		menuItems[3].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[3].addActionListener(this);
		menu.add(menuItems[3]);
		// This item is stored at slot 13 but shown right after the four indicator items.
		// actionPerformed maps it to versionNumber 4.
		menuItems[13] = new JMenuItem("RSI/ストキャスティック/%R");
		menuItems[13].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[13].addActionListener(this);
		menu.add(menuItems[13]);

		menu.addSeparator();

		menuItems[4]=new JMenuItem("標準サイズ");
		menuItems[4].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[4].addActionListener(this);
		menu.add(menuItems[4]);
		menuItems[5]=new JMenuItem("２倍サイズ");
		menuItems[5].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[5].addActionListener(this);
		menu.add(menuItems[5]);
		menu.addSeparator();
		menuItems[6]=new JMenuItem("色:ブラックベース");
		menuItems[6].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[6].addActionListener(this);
		menu.add(menuItems[6]);
		menuItems[7]=new JMenuItem("色:ホワイトベース");
		menuItems[7].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[7].addActionListener(this);
		menu.add(menuItems[7]);
		menuItems[8]=new JMenuItem("色:グレースケール");
		menuItems[8].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[8].addActionListener(this);
		menu.add(menuItems[8]);
		menuItems[9]=new JMenuItem("色:ブルーベース");
		menuItems[9].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[9].addActionListener(this);
		menu.add(menuItems[9]);
		menuItems[10]=new JMenuItem("色:イエローベース");
		menuItems[10].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[10].addActionListener(this);
		menu.add(menuItems[10]);
		menuItems[11]=new JMenuItem("色:パステル");
		menuItems[11].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[11].addActionListener(this);
		menu.add(menuItems[11]);
		menuItems[12]=new JMenuItem("色:ビビッド");
		menuItems[12].setFont(new Font("Monospaced",Font.PLAIN,11));
		menuItems[12].addActionListener(this);
		menu.add(menuItems[12]);

		advanceButton=new JButton("進む>>");
		advanceButton.setBounds(chart.panelWidth,305,80,30);
		advanceButton.setForeground(Color.white);
		advanceButton.setBackground(new Color(255,64,64));
		advanceButton.setFont(new Font("Monospaced",Font.PLAIN,11));

		autoButton=new JButton("自動>>");
		autoButton.setBounds(chart.panelWidth,340,80,40);
		autoButton.setForeground(Color.white);
		autoButton.setBackground(new Color(255,32,32));
		autoButton.setFont(new Font("Monospaced",Font.PLAIN,11));

		averagePriceLabel =new JLabel("平均単価",SwingConstants.LEFT);
		averagePriceLabel.setForeground(new Color(119,24,24));
		averagePriceLabel.setBackground(new Color(255,255,231));
		averagePriceLabel.setFont(new Font("Monospaced",Font.PLAIN,11));
		averagePriceLabel.setOpaque(true);
		averagePriceLabel.setBounds(chart.panelWidth-130,0,50,20);
		averagePriceValue = new JLabel("円", SwingConstants.RIGHT);
		averagePriceValue.setForeground(new Color(119,24,24));
		averagePriceValue.setBackground(new Color(255,255,231));
		averagePriceValue.setFont(new Font("Monospaced",Font.PLAIN,11));
		averagePriceValue.setBounds(chart.panelWidth-80,0,80,20);
		averagePriceValue.setOpaque(true);
		sharesLabel = new JLabel("取得株数",SwingConstants.LEFT);
		sharesLabel.setForeground(new Color(119,24,24));
		sharesLabel.setBackground(new Color(255,255,231));
		sharesLabel.setFont(new Font("Monospaced",Font.PLAIN,11));
		sharesLabel.setBounds(chart.panelWidth-130,20,50,20);
		sharesLabel.setOpaque(true);
		sharesValue = new JLabel("株", SwingConstants.RIGHT);
		sharesValue.setForeground(new Color(119,24,24));
		sharesValue.setBackground(new Color(255,255,231));
		sharesValue.setFont(new Font("Monospaced",Font.PLAIN,11));
		sharesValue.setBounds(chart.panelWidth-80,20,80,20);
		sharesValue.setOpaque(true);

		add(chart);
		add(trade);
		add(closeBuy);
		add(closeSell);
		add(openBuy);
		add(openSell);
		add(quantity);
		add(tradeButton);
		add(status);
		add(assetsLabel);
		add(assetsValue);
		add(positionsLabel);
		add(positionsValue);
		add(buyingPowerLabel);
		add(buyingPowerValue);
		add(marginRatioLabel);
		add(marginRatioValue);
		add(logScroll);
		add(menuButton);
		add(advanceButton);
		add(autoButton);
		add(averagePriceLabel);
		add(averagePriceValue);
		add(sharesLabel);
		add(sharesValue);

		// Actions run on mouse release rather than through ActionListener, so each handler first
		// checks that the pointer is still inside the button.
		tradeButton.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				tradeButton_mouseReleased(e);
			}
		});

		advanceButton.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				advanceButton_mouseReleased(e);
			}
		});

		autoButton.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				autoButton_mouseReleased(e);
			}
		});

		menuButton.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				menuButton_mousePressed(e);
			}
		});
	}
	/**
	 * Advances a day when auto mode is on or the chart is being dragged (mouseDragFlag). Auto mode
	 * stops once scrollPos reaches startIndex-26, the same end test nextDay uses. Any failure
	 * inside invokeAndWait is rethrown unchecked, which ends run's loop and the thread.
	 */
	boolean game_tick(){
		// 取引ボタンや画面のクローズと同じイベントスレッドで進める
		try{ SwingUtilities.invokeAndWait(new Runnable(){ public void run(){
		if(chart!=null){
			if(autoRun || chart.mouseDragFlag==true) {
				nextDay();
				if(chart!=null && chart.scrollPos<=-26+chart.startIndex){
					autoRun=false;
				}
			}
		}
		}}); }catch(Exception e){ throw new RuntimeException(e); }
		return active;
	}
	public void run(){
		// 960/4 gives a 240 ms step, about four days per second in auto mode.
		for(;game_tick();){
			if(chart!=null)
				try{ Thread.sleep(960/4); }catch(InterruptedException e){}
			else
				try{ Thread.sleep(1000); }catch(InterruptedException e){}
		}
	}
	void tradeButton_mouseReleased(MouseEvent e){
		Dimension size=tradeButton.getSize();
		if(e!=null){
			// mouseReleased also fires when a press started on the button ends outside it. Such
			// releases are ignored. A null event skips the check.
			if(e.getX()<0 || e.getX()>size.width || e.getY()<0 || e.getY()>size.height){
				return;
			}
		}
		int count=quantity.getValue();
		if(count==0){
			JOptionPane.showMessageDialog(frame,"取引数量が入力されておりません｡\r\n","情報",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Maps the selected button to two flags. buy chooses the side. today chooses between
		// filling now at the close (closeBuy/closeSell) and queueing for the next day's open
		// (openBuy/openSell).
		boolean buy=false,today=true;
		if(closeBuy.isSelected()){
			buy=true;
			today=true;
		}else{
			if(closeSell.isSelected()){
				buy=false;
				today=true;
			}else{
				if(openBuy.isSelected()){
					buy=true;
					today=false;
				}else{
					if(openSell.isSelected()){
						buy=false;
						today=false;
					}else{
						JOptionPane.showMessageDialog(frame,"取引種類が入力されておりません｡\r\n","情報",JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}
			}
		}
		// Index scrollPos+26 is the day trades are dated to throughout this class. An order
		// costing more than buyingPower is rejected unless it only reduces the net position,
		// counting pending orders. Example: short 3000 and no pending, buying 2000 gives -1000,
		// not above 0, so it is allowed even over the limit. Buying 5000 while flat gives 5000 >
		// 0, so it is rejected.
		if(	(count*chart.closePrices[chart.scrollPos+26]>buyingPower ) &&
				(!buy || (shares+pendingShares+count>0 ) || (count>Math.abs(shares)+Math.abs(pendingShares)) ) &&
				(buy || (shares+pendingShares-count<0 ) || (count>Math.abs(shares)+Math.abs(pendingShares)) )
				){
			// Rounds the affordable amount down to whole 1000-share lots. With buyingPower
			// 3,000,000 and a close of 1,000: 3,000,000/1000 = 3000, then 3000/1000 = 3, times
			// 1000 = 3000 shares. A result below 1000 means no lot is affordable, so no figure is
			// shown.
			int maxShares=buyingPower/1000/(int)chart.closePrices[chart.scrollPos+26];
			maxShares=maxShares*1000;
			if(maxShares<1000){
				JOptionPane.showMessageDialog(frame,"取引余力が足りません｡\r\n","情報",JOptionPane.INFORMATION_MESSAGE);
			}else{
				JOptionPane.showMessageDialog(frame,"取引余力が足りません｡\r\n"+maxShares+"株までとなります｡\r\n","情報",JOptionPane.INFORMATION_MESSAGE);
			}
			return;
		}
		// A next-day order is also revalued here at today's close, so its value counts against
		// buying power at once.
		recordTrade(count,buy,today,chart.closePrices[chart.scrollPos+26]);

		recalculate(chart.closePrices[chart.scrollPos+26]);
		showStatus();
	}
	void advanceButton_mouseReleased(MouseEvent e){
		Dimension size=advanceButton.getSize();
		if(e!=null){
			if(e.getX()<0 || e.getX()>size.width || e.getY()<0 || e.getY()>size.height){
				return;
			}
		}
		nextDay();
	}
	void autoButton_mouseReleased(MouseEvent e){
		Dimension size=autoButton.getSize();
		if(e!=null){
			if(e.getX()<0 || e.getX()>size.width || e.getY()<0 || e.getY()>size.height){
				return;
			}
		}
		// Toggles auto mode and the button label. recalculate and nextDay call this with a null
		// event to stop auto mode.
		if(autoRun){
			autoButton.setText("自動>>");
			autoRun=false;
		}else{
			autoButton.setText("停止");
			autoRun=true;
		}
	}
	void menuButton_mousePressed(MouseEvent e){
		Dimension size=menuButton.getSize();
		if(e!=null){
			if(e.getX()<0 || e.getX()>size.width || e.getY()<0 || e.getY()>size.height){
				return;
			}
		}
		// Opens the popup just below the button, using the button's location in this panel.
		menu.show(this,menuButton.getLocation().x,menuButton.getLocation().y+size.height);
	}
	public void actionPerformed(ActionEvent e){
		int j=-1;
		for(int i=0;i<menuItems.length;i++){
			if(e.getSource()==menuItems[i]){
				j=i;
				break;
			}
		}
		if(j==-1){
			return;
		}
		// Resolves the source by identity against menuItems. Slots 0-3 set versionNumber to the
		// slot, and slot 13 sets it to 4.
		if(j>=0 && j<=3){
			options.versionNumber=j;
			if(chart!=null){
				chart.refreshAll();
			}
		}else if(j==13){
			options.versionNumber=4;
			if(chart!=null){
				chart.refreshAll();
			}
		}else if(j==4){
			options.revision=0;
			relayout();
		}else if(j==5){
			options.revision=1;
			relayout();
		}else{
			// Keeps the thousands part of presetId and replaces the rest with the colour index
			// j-6. Example: presetId 2003 and slot 8 give 2000 + 2 = 2002.
			options.presetId=(options.presetId/1000)*1000+j-6;
			chart.updateAndRedraw();
		}
	}
	/**
	 * Resizes the frame for the chosen revision, then repositions the right-column widgets and the
	 * log at the chart's new panelWidth and panelHeight. chart.resetView runs first so those sizes
	 * are current.
	 */
	void relayout(){
		frame.resize(options.revision);
		chart.resetView();
		status.setBounds(chart.panelWidth,0,80,15);
		assetsLabel.setBounds(chart.panelWidth+5,15,75,15);
		assetsValue.setBounds(chart.panelWidth,30,70,15);
		positionsLabel.setBounds(chart.panelWidth+5,45,75,15);
		positionsValue.setBounds(chart.panelWidth,60,70,15);
		buyingPowerLabel.setBounds(chart.panelWidth+5,75,75,15);
		buyingPowerValue.setBounds(chart.panelWidth,90,70,15);
		marginRatioLabel.setBounds(chart.panelWidth+5,105,75,15);
		marginRatioValue.setBounds(chart.panelWidth,120,70,15);
		trade.setBounds(chart.panelWidth,145,75,15);
		closeBuy.setBounds(chart.panelWidth,165,80,15);
		closeSell.setBounds(chart.panelWidth,180,80,15);
		openBuy.setBounds(chart.panelWidth,195,80,15);
		openSell.setBounds(chart.panelWidth,210,80,15);
		quantity.setBounds(chart.panelWidth,230,80,30);
		tradeButton.setBounds(chart.panelWidth,265,80,20);
		logScroll.setBounds(0,chart.panelHeight+40,chart.panelWidth,60);
		advanceButton.setBounds(chart.panelWidth,305,80,30);
		autoButton.setBounds(chart.panelWidth,340,80,40);
		averagePriceLabel.setBounds(chart.panelWidth-130,0,50,20);
		averagePriceValue.setBounds(chart.panelWidth-80,0,80,20);
		sharesLabel.setBounds(chart.panelWidth-130,20,50,20);
		sharesValue.setBounds(chart.panelWidth-80,20,80,20);
		doLayout();
	}
	// 売買を建玉に反映する。翌営業日の注文は保留リストに積む
	void recordTrade(int volume,boolean buy,boolean today,float price){
		// remaining starts at the full volume. Same-day trades first close opposite open lots in
		// list order, oldest first. Whatever is left opens a new lot.
		int remaining = volume;
		for (int i = 0; i < positions.size(); i++) {
			Position pos = (Position)positions.get(i);
			// buyCount == 0 marks an open short lot. Closed lots have both counts set and are
			// skipped.
			if (buy && today && pos.buyCount == 0) {
				// Partial cover: the lot becomes closed with remaining shares on both sides, and
				// the uncovered rest is split into a new short at the old sell price. Example:
				// short 5000 @900, buy 2000 @800, gives a closed lot 2000/2000 and a new short lot
				// of 3000 @900 inserted right after it.
				if (pos.sellCount >= remaining) {
					messageBoard.appendLine((chart.dates[chart.scrollPos + 26])+"日 本日"+(int)price+"円で"+remaining+"株買い戻しました", new Color(0, 119, 0));
					pos.buyPrice = price;
					pos.buyCount += remaining;
					int delta = pos.sellCount-remaining;
					pos.sellCount = pos.buyCount;
					positions.set(i, pos);
					if (delta != 0) {
						Position extra = new Position();
						extra.sellPrice = pos.sellPrice;
						extra.sellCount = delta;
						extra.buyPrice = 0;
						extra.buyCount = 0;
						positions.add(i+1, extra);
					}
					remaining = 0;
					break;
				}else {
					messageBoard.appendLine((chart.dates[chart.scrollPos + 26])+"日 本日"+(int)price+"円で"+pos.sellCount+"株買い戻しました", new Color(0, 119, 0));
					// buyCount is 0 here, so this subtracts the whole lot, and the loop goes on to
					// the next open short.
					remaining -= pos.sellCount-pos.buyCount;
					pos.buyPrice = price;
					pos.buyCount = pos.sellCount;
					positions.set(i, pos);
				}
			}else if (!buy && today && pos.sellCount == 0) {
				// Mirror of the cover branch: selling against open long lots (sellCount == 0). A
				// leftover long part is split off at the original buy price.
				if (pos.buyCount >= remaining) {
					messageBoard.appendLine((chart.dates[chart.scrollPos + 26])+"日 本日"+(int)price+"円で"+remaining+"株売却しました", new Color(0, 119, 0));
					pos.sellPrice = price;
					pos.sellCount += remaining;
					
					
					int delta = pos.buyCount-remaining;

					pos.buyCount = pos.sellCount;
					positions.set(i, pos);
					if (delta != 0) {
						Position extra = new Position();
						extra.sellPrice = 0;
						extra.sellCount = 0;
						extra.buyPrice = pos.buyPrice;
						extra.buyCount = delta;
						positions.add(i+1, extra);
					}
					remaining = 0;
					break;
				}else {
					messageBoard.appendLine((chart.dates[chart.scrollPos + 26])+"日 本日"+(int)price+"円で"+pos.buyCount+"株売却しました", new Color(0, 119, 0));
					remaining -= pos.buyCount-pos.sellCount;
					pos.sellPrice = price;
					pos.sellCount = pos.buyCount;
					positions.set(i, pos);
				}
			}
		}
		// Shares not absorbed by closing open lots become a new lot at this price.
		if (buy && today && remaining > 0) {
			messageBoard.appendLine((chart.dates[chart.scrollPos + 26])+"日 本日"+(int)price+"円で"+remaining+"株新規買いしました", new Color(0, 119, 0));
			Position pos = new Position();
			pos.buyPrice = price;
			pos.buyCount = remaining;
			positions.add(pos);
		}else if (!buy && today && remaining > 0) {
			messageBoard.appendLine((chart.dates[chart.scrollPos + 26])+"日 本日"+(int)price+"円で"+remaining+"株新規売りしました", new Color(0, 119, 0));
			Position pos = new Position();
			pos.sellPrice = price;
			pos.sellCount = remaining;
			positions.add(pos);
		}
		// A next-day order never matches a lot in the loop, because every branch there needs
		// today, so remaining still equals volume. It is queued with price 0, and pendingShares
		// moves by its signed count.
		if (!today) {
			if(buy) {
				messageBoard.appendLine((chart.dates[chart.scrollPos + 26])+"日 翌営業日に"+remaining+"株買い注文しました", new Color(0, 0, 119));
				Position pos = new Position();
				pos.buyPrice = 0;
				pos.buyCount = remaining;
				pending.add(pos);
				this.pendingShares+=pos.buyCount;
			}else {
				messageBoard.appendLine("翌営業日に"+remaining+"株売り注文しました", new Color(0, 0, 119));
				Position pos = new Position();
				pos.sellPrice = 0;
				pos.sellCount = remaining;
				pending.add(pos);
				this.pendingShares-=pos.sellCount;
			}
		}
	}
	// 保留中の注文を本日始値で約定させる
	void fillPendingOrders(){
		// Each queued order is filled as a same-day trade at the open price of the current index,
		// so it can close opposite lots like any other trade.
		for(int i=0;i<pending.size();i++){
			Position pos=(Position)pending.get(i);
			if(pos.buyCount!=0){
				recordTrade(pos.buyCount,true,true,chart.openPrices[chart.scrollPos+26]);
			}
			if(pos.sellCount!=0){
				recordTrade(pos.sellCount,false,true,chart.openPrices[chart.scrollPos+26]);
			}
		}
		// Clearing pending and zeroing pendingShares after all fills keeps the queue from filling
		// twice.
		pending.clear();
		this.pendingShares=0;
	}
	// 指定価格で時価総額・建玉・余力・維持率を再計算する
	void recalculate(float price){
		// Per lot, realized profit is (sellPrice-buyPrice) times the closed quantity,
		// min(buyCount, sellCount). That term is 0 for a lot that is still open.
		float realized=0,netShares=0,cost=0;
		float total=0;
		for(int i=0;i<positions.size();i++){
			Position pos=(Position)positions.get(i);
			realized+=(pos.sellPrice-pos.buyPrice)*Math.min(pos.buyCount,pos.sellCount);
			if(pos.buyCount>pos.sellCount){
				// A long lot adds a positive cost and positive shares.
				cost+=pos.buyPrice*(pos.buyCount-pos.sellCount);
				netShares+=(pos.buyCount-pos.sellCount);
			}else if(pos.buyCount<pos.sellCount){
				// A short lot adds a negative cost, its sell price times the negative count, and
				// negative shares. This lets one formula value both sides.
				cost+=pos.sellPrice*(pos.buyCount-pos.sellCount);
				netShares+=(pos.buyCount-pos.sellCount);
			}
		}
		float pendingValue=0;
		this.pendingShares=0;
		// Queued orders add their value at the given price on both sides, and pendingShares is
		// rebuilt from the queue.
		for(int i=0;i<pending.size();i++){
			Position pos=(Position)pending.get(i);
			if(pos.buyCount!=0){
				pendingValue+=price*pos.buyCount;
				this.pendingShares+=pos.buyCount;
			}
			if(pos.sellCount!=0){
				pendingValue+=price*pos.sellCount;
				this.pendingShares-=pos.sellCount;
			}
		}
		// Assets are initial capital plus realized profit plus market value minus cost. Long 1000
		// @500 at a price of 600 gives 600,000 - 500,000 = +100,000. Short 1000 @500 at 600 gives
		// -600,000 + 500,000 = -100,000.
		total=initialAssets+realized+((price*netShares)-cost);
		assets=(int)total;

		if(netShares!=0){
			// For a short, both values are negative, so the result is still the positive average
			// sell price.
			averagePrice=cost/netShares;
		}else{
			averagePrice=0;
		}
		shares=(int)netShares;
		// Position value is the absolute cost of open lots plus queued orders. Buying power is
		// three times assets minus that. Example: assets 1,000,000 and one long 1000 @500 give
		// 500,000, leaving 2,500,000 buying power and a margin ratio of 200%.
		positionTotal=(int)Math.abs(cost)+(int)pendingValue;
    	buyingPower=assets*3-positionTotal;
		if(positionTotal!=0){
			marginRatio=(float)assets/positionTotal*100;
		}else{
			marginRatio=-1;
		}
		// Warns only once per dip below 30%. The flag is cleared when the ratio recovers or no
		// position remains, which re-arms the warning.
		if(marginRatio<30 && positionTotal!=0 && !marginWarned){
			marginWarned=true;
			messageBoard.appendLine((chart.dates[chart.scrollPos+26])+"日 信用維持率が30%を割り込みました｡建玉を清算してください｡",new Color(0, 0, 119));
			JOptionPane.showMessageDialog(frame,"信用維持率が30%を割り込みました｡建玉を清算してください｡","情報",JOptionPane.INFORMATION_MESSAGE);
			if(autoRun){
				autoButton_mouseReleased(null);
			}
		}else if(marginRatio>=30 || positionTotal==0){
			marginWarned=false;
		}
	}
    void showStatus(){
    	// On the first call assets is a real value, but positionTotal and marginRatio may still be
    	// -1 and show as dashes.
    	if(assets!=-1){
    		assetsValue.setText(nf.format(assets)+"円");
    	}else{
    		assetsValue.setText("- 円");
    	}
    	if(positionTotal!=-1){
    		positionsValue.setText(nf.format(positionTotal)+"円");
    	}else{
    		positionsValue.setText("- 円");
    	}
    	if(buyingPower>=0){
    		buyingPowerValue.setText(nf.format(buyingPower)+"円");
    	}else{
    		buyingPowerValue.setText("- 円");
    	}
    	// This text is overwritten by the long/short branch at the end of the method. That later
    	// branch decides what is shown.
    	if(shares!=0){
    		averagePriceValue.setText(nf.format(averagePrice)+"円");
    	}else{
    		averagePriceValue.setText("- 円");
    	}
    	if(shares>0){
    		sharesValue.setText(nf.format(shares)+"株");
    	}else if(shares<0){
    		// Shares are shown as an absolute count. Whether the position is long or short appears
    		// on the average-price label.
    		sharesValue.setText(nf.format(shares*-1)+"株");
    	}else{
    		sharesValue.setText("- 株");
    	}
    	// Below one third, positions exceed three times assets, so buying power is negative. The
    	// threshold sits just above 33.33% so the ratio at exactly that limit also turns red.
    	if(marginRatio<33.33334F && marginRatio!=-1 ){
    		marginRatioValue.setForeground(Color.red);
    	}else{
    		marginRatioValue.setForeground(Color.black);
    	}
    	if(marginRatio!=-1){
    		marginRatioValue.setText(nf.format(marginRatio)+"%");
    	}else{
    		marginRatioValue.setText("- %");
    	}
    	if(shares>0){
    		averagePriceValue.setText("買建"+nf.format(averagePrice)+"円");
    	}else if(shares<0){
    		averagePriceValue.setText("売建"+nf.format(averagePrice)+"円");
    	}else{
    		averagePriceValue.setText("- 円");
    	}
    }
    // 維持率が30%を割っていれば本日始値で全建玉を強制決済する
    void assetCheck(){
		// Runs only after recalculate at the open price. Clearing marginWarned lets the warning
		// fire again on a later dip. The net position is closed with one opposing same-day trade
		// at the open.
		if(marginRatio<30 && positionTotal!=0){
				marginWarned=false;
				JOptionPane.showMessageDialog(frame,"本日始値で信用維持率が30%を割った為\r\n強制手仕舞い致します｡","情報",JOptionPane.INFORMATION_MESSAGE);
				if(shares>0){
					recordTrade(Math.abs(shares),false,true,chart.openPrices[chart.scrollPos+26]);
				}else if(shares<0){
					recordTrade(Math.abs(shares),true,true,chart.openPrices[chart.scrollPos+26]);
				}
		}
    }
    // 一日進める。最終日なら全建玉を終値で決済して成績を表示する
    void nextDay(){
		// Order matters. Queued orders fill at the new day's open, then margin is checked at the
		// open, then everything is revalued at the close. Revaluing at the close first would fill
		// and liquidate at the wrong prices.
		chart.dragScroll();
		fillPendingOrders();
		if(marginWarned){
			recalculate(chart.openPrices[chart.scrollPos+26]);
			assetCheck();
		}
		recalculate(chart.closePrices[chart.scrollPos+26]);
		showStatus();
		// Last day: the same test game_tick uses. Auto mode stops, any net position is closed at
		// the close, and the result is reported.
		if(chart.scrollPos<=-26+chart.startIndex){
			if(autoRun){
				autoButton_mouseReleased(null);
			}
			if(shares>0){
				recordTrade(Math.abs(shares),false,true,chart.closePrices[chart.scrollPos+26]);
			}else if(shares<0){
				recordTrade(Math.abs(shares),true,true,chart.closePrices[chart.scrollPos+26]);
			}
			recalculate(chart.closePrices[chart.scrollPos+26]);
			showStatus();
			// Return on initial assets: ending at 1,150,000 from 1,000,000 shows 15%.
			JOptionPane.showMessageDialog(frame,"トレーニングが終了致しました｡持ち株は全て試算しました｡\r\n成績は以下の通りです｡\r\n             資産上昇率   "+nf.format(100.0F*(assets-initialAssets)/initialAssets)+"%","情報",JOptionPane.INFORMATION_MESSAGE);
			if(JOptionPane.showConfirmDialog(frame,"もう一度行いますか?","情報",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
				// Restart resets the same fields, to the same values, as the field initializers
				// and clears the quantity input. Answering no closes the frame.
				chart.reloadAt(0);
				positions.clear();
			    pending.clear();
		    	initialAssets = 1000000;
		    	assets=1000000;
		    	buyingPower = 3000000;
		    	positionTotal = -1;
		    	marginRatio = -1;
		    	averagePrice = 0;
		    	shares=0;
		    	pendingShares=0;
		    	marginWarned=false;
				quantity.setValueAndText(0,"0株");
		    	showStatus();
			}else{
				frame.close();
			}
		}
    }
	/**
	 * Fixed size matching the constructor's setSize, so the frame's packing does not depend on the
	 * chart.
	 */
	public Dimension getPreferredSize(){
		return new Dimension(800,620);
	}
	/**************************************************************************************
	 * メモリ開放
	 *************************************************************************************/
	void dispose(){
		// Clearing active makes game_tick return false, so the background loop exits after the
		// tick in progress.
		active=false;
		app=null;
		if(options!=null){
			// Resets the cloned settings used by this panel. app.chartSettings itself is not
			// passed here.
			StateReset.reset(options);
		}
		options=null;
		if(quantity!=null){
			quantity.dispose();
		}
		quantity=null;
		closeBuy=null;
		closeSell=null;
		openBuy=null;
		openSell=null;
		bg=null;
		trade=null;
		status=null;
		assetsLabel=null;
		positionsLabel=null;
		buyingPowerLabel=null;
		marginRatioLabel=null;
		finance=null;
		averagePriceLabel=null;
		averagePriceValue=null;
		sharesLabel=null;
		sharesValue=null;
		assetsValue=null;
		positionsValue=null;
		buyingPowerValue=null;
		marginRatioValue=null;
		tradeButton=null;
		advanceButton=null;
		autoButton=null;
		menuButton=null;
		logScroll=null;
		menu=null;
		if(menu!=null){
			for(int i=0;i<menuItems.length;i++){
				menuItems[i]=null;
			}
		}
		menuItems=null;
		frame=null;
		if(chart!=null){
			// The chart and log are asked to release their own resources before the references are
			// dropped.
			chart.disposeAll();
		}
		chart=null;
		if(messageBoard!=null){
			messageBoard.release();
		}
		messageBoard=null;
		positions=null;
		pending=null;
		nf=null;
	}
}
