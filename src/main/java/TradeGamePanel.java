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
import javax.swing.SwingUtilities;

class TradeGamePanel extends JPanel implements Runnable,ActionListener{

	boolean run       = true;
	boolean active    = true;
	int threshold     = 999;
	boolean notify    = false;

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
	JLabel amnt,amnt2;

	JButton tradeButton,advanceButton,menuButton,autoButton;
	JScrollPane logScroll;
	JPopupMenu menu;
	JMenuItem[] menuItems=new JMenuItem[15];

	FrameState ki;
	MainFrame3 mframe;
	StockChartPanel kc;
	ScrollingLogPanel tl;
	Vector positions,pending;

	int        money0 = 1000000,money = 1000000,money2 = 3000000;
	int        money3 = -1;
	float        money5 = -1;
	float      money6 = 0;
	int      count2 = 0,count3 = 0;
	boolean notify2    = false;
	ChartSettings Kheader;
	NumberFormat nf;

	public TradeGamePanel(FrameState frame, MainFrame3 mf){
		nf=NumberFormat.getInstance();
		nf.setGroupingUsed(true);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(2);

		ki=frame;
		mframe=mf;
		Kheader=(ChartSettings)ki.header.clone();
		run=false;
		Thread th=new Thread(this);
		th.start();
		positions=new Vector();
		pending=new Vector();

		setLayout(null);
		setSize(800,620);
		setPreferredSize(getPreferredSize());

		interface_init();
	}
	void interface_init(){
		kc=new StockChartPanel(ki,Kheader);
		if(!kc.valid){
			run=false;
			active=false;
			return;
		}
		kc.setBounds(0,40,kc.panelWidth,kc.panelHeight);
		kc.requestFocus();

		finance=new JLabel("トレーニング",0);
		finance.setForeground(Color.white);
		finance.setBackground(new Color( 24, 96, 24));
		finance.setFont(new Font("Monospaced",Font.BOLD,11));
		finance.setBounds(50,10,120,15);
		finance.setOpaque(true);

		status  =new JLabel("資産状況",0);
		status.setForeground(new Color( 0,128,0));
		status.setBackground(new Color(230,230,255));
		status.setFont(new Font("Monospaced",Font.PLAIN,11));
		status.setBounds(kc.panelWidth,0,80,15);
		status.setOpaque(true);

		assetsLabel  =new JLabel("-時価総額-",2);
		assetsLabel.setForeground(Color.black);
		assetsLabel.setFont(new Font("Monospaced",Font.PLAIN,10));
		assetsLabel.setBounds(kc.panelWidth+5,15,75,15);
		assetsValue = new JLabel("1,000,000円", 4);
		assetsValue.setForeground(Color.black);
		assetsValue.setFont(new Font("Monospaced",Font.PLAIN,10));
		assetsValue.setBounds(kc.panelWidth,30,70,15);

		positionsLabel =new JLabel("-建玉合計-",2);
		positionsLabel.setForeground(Color.black);
		positionsLabel.setFont(new Font("Monospaced",Font.PLAIN,10));
		positionsLabel.setBounds(kc.panelWidth+5,45,75,15);
		positionsValue = new JLabel("0円", 4);
		positionsValue.setForeground(Color.black);
		positionsValue.setFont(new Font("Monospaced",Font.PLAIN,10));
		positionsValue.setBounds(kc.panelWidth,60,70,15);

		buyingPowerLabel=new JLabel("-建余力-",2);
		buyingPowerLabel.setForeground(Color.black);
		buyingPowerLabel.setFont(new Font("Monospaced",Font.PLAIN,10));
		buyingPowerLabel.setBounds(kc.panelWidth+5,75,75,15);
		buyingPowerValue = new JLabel("3,000,000円", 4);
		buyingPowerValue.setForeground(Color.black);
		buyingPowerValue.setFont(new Font("Monospaced",Font.PLAIN,10));
		buyingPowerValue.setBounds(kc.panelWidth,90,70,15);

		marginRatioLabel = new JLabel("-信用維持率-", 2);
		marginRatioLabel.setForeground(Color.black);
		marginRatioLabel.setFont(new Font("Monospaced",Font.PLAIN,10));
		marginRatioLabel.setBounds(kc.panelWidth+5, 105, 75, 15);
		marginRatioValue = new JLabel("- %", 4);
		marginRatioValue.setForeground(Color.black);
		marginRatioValue.setFont(new Font("Monospaced",Font.PLAIN,10));
		marginRatioValue.setBounds(kc.panelWidth, 120, 70, 15);

		trade  = new JLabel("取  引",0);
		trade.setBackground(Color.yellow);
		trade.setForeground(Color.red);
		trade.setFont(new Font("Monospaced",Font.PLAIN,11));
		trade.setBounds(kc.panelWidth,145,75,15);
		trade.setOpaque(true);

		bg=new ButtonGroup();

		closeBuy=new JRadioButton("本日終値買", false);
		closeBuy.setForeground(Color.black);
		closeBuy.setBackground(Color.white);
		closeBuy.setFont(new Font("Monospaced",Font.PLAIN,10));
		closeBuy.setBounds(kc.panelWidth,165,80,15);
		bg.add(closeBuy);

		closeSell=new JRadioButton("本日終値売", false);
		closeSell.setForeground(Color.black);
		closeSell.setBackground(Color.white);
		closeSell.setFont(new Font("Monospaced",Font.PLAIN,10));
		closeSell.setBounds(kc.panelWidth,180,80,15);
		bg.add(closeSell);

		openBuy=new JRadioButton("翌日始値買", false);
		openBuy.setForeground(Color.black);
		openBuy.setBackground(Color.white);
		openBuy.setFont(new Font("Monospaced",Font.PLAIN,10));
		openBuy.setBounds(kc.panelWidth,195,80,15);
		bg.add(openBuy);

		openSell=new JRadioButton("翌日始値売", false);
		openSell.setForeground(Color.black);
		openSell.setBackground(Color.white);
		openSell.setFont(new Font("Monospaced",Font.PLAIN,10));
		openSell.setBounds(kc.panelWidth,210,80,15);
		bg.add(openSell);

		quantity=new ScrollValuePanel(0,1000,"株");
		quantity.setBounds(kc.panelWidth,230,80,30);

		tradeButton=new JButton("取引実行");
		tradeButton.setBounds(kc.panelWidth,265,80,30);
		tradeButton.setForeground(Color.black);
		tradeButton.setBackground(new Color(255,255,231));
		tradeButton.setFont(new Font("Monospaced",Font.PLAIN,11));

		tl=new ScrollingLogPanel("取引トレーニングスタート !!!",15,12,30,20,800, Color.white,Color.white);
		logScroll=new JScrollPane(tl,22,31);
		logScroll.setBounds(0,kc.panelHeight+40,kc.panelWidth,60);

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
		advanceButton.setBounds(kc.panelWidth,305,80,30);
		advanceButton.setForeground(Color.white);
		advanceButton.setBackground(new Color(255,64,64));
		advanceButton.setFont(new Font("Monospaced",Font.PLAIN,11));

		autoButton=new JButton("自動>>");
		autoButton.setBounds(kc.panelWidth,340,80,40);
		autoButton.setForeground(Color.white);
		autoButton.setBackground(new Color(255,32,32));
		autoButton.setFont(new Font("Monospaced",Font.PLAIN,11));

		averagePriceLabel =new JLabel("平均単価",2);
		averagePriceLabel.setForeground(new Color(119,24,24));
		averagePriceLabel.setBackground(new Color(255,255,231));
		averagePriceLabel.setFont(new Font("Monospaced",Font.PLAIN,11));
		averagePriceLabel.setOpaque(true);
		averagePriceLabel.setBounds(kc.panelWidth-130,0,50,20);
		averagePriceValue = new JLabel("円", 4);
		averagePriceValue.setForeground(new Color(119,24,24));
		averagePriceValue.setBackground(new Color(255,255,231));
		averagePriceValue.setFont(new Font("Monospaced",Font.PLAIN,11));
		averagePriceValue.setBounds(kc.panelWidth-80,0,80,20);
		averagePriceValue.setOpaque(true);
		sharesLabel = new JLabel("取得株数",2);
		sharesLabel.setForeground(new Color(119,24,24));
		sharesLabel.setBackground(new Color(255,255,231));
		sharesLabel.setFont(new Font("Monospaced",Font.PLAIN,11));
		sharesLabel.setBounds(kc.panelWidth-130,20,50,20);
		sharesLabel.setOpaque(true);
		sharesValue = new JLabel("株", 4);
		sharesValue.setForeground(new Color(119,24,24));
		sharesValue.setBackground(new Color(255,255,231));
		sharesValue.setFont(new Font("Monospaced",Font.PLAIN,11));
		sharesValue.setBounds(kc.panelWidth-80,20,80,20);
		sharesValue.setOpaque(true);

		add(kc);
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

		tradeButton.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				trans_mouseEntered(e);
			}
		});

		advanceButton.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				adv_mouseEntered(e);
			}
		});

		autoButton.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				sett_mouseEntered(e);
			}
		});

		menuButton.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				oth_mouseEntered(e);
			}
		});
	}
	boolean game_tick(){
		// 取引ボタンや画面のクローズと同じイベントスレッドで進める
		try{ SwingUtilities.invokeAndWait(new Runnable(){ public void run(){
		if(kc!=null){
			if(run || kc.mouseDragFlag==true) {
				nextDay();
				if(kc!=null && kc.scrollPos<=-26+kc.startIndex){
					run=false;
				}
			}
		}
		}}); }catch(Exception e){ throw new RuntimeException(e); }
		return active;
	}
	public void run(){
		for(;game_tick();){
			if(kc!=null)
				try{ Thread.sleep(960/4); }catch(InterruptedException e){}
			else
				try{ Thread.sleep(1000); }catch(InterruptedException e){}
		}
	}
	void trans_mouseEntered(MouseEvent e){
		Dimension i=tradeButton.getSize();
		if(e!=null){
			if(e.getX()<0 || e.getX()>i.width || e.getY()<0 || e.getY()>i.height){
				return;
			}
		}
		int count1=quantity.getValue();
		if(count1==0){
			JOptionPane.showMessageDialog(mframe,"取引数量が入力されておりません｡\r\n","情報",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		boolean type=false,act=true;
		if(closeBuy.isSelected()){
			type=true;
			act=true;
		}else{
			if(closeSell.isSelected()){
				type=false;
				act=true;
			}else{
				if(openBuy.isSelected()){
					type=true;
					act=false;
				}else{
					if(openSell.isSelected()){
						type=false;
						act=false;
					}else{
						JOptionPane.showMessageDialog(mframe,"取引種類が入力されておりません｡\r\n","情報",JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}
			}
		}
		if(	(count1*kc.closePrices[kc.scrollPos+26]>money2 ) &&
				(!type || (count2+count3+count1>0 ) || (count1>Math.abs(count2)+Math.abs(count3)) ) &&
				(type || (count2+count3-count1<0 ) || (count1>Math.abs(count2)+Math.abs(count3)) )
				){
			int tsuki=money2/1000/(int)kc.closePrices[kc.scrollPos+26];
			tsuki=tsuki*1000;
			if(tsuki<1000){
				JOptionPane.showMessageDialog(mframe,"取引余力が足りません｡\r\n","情報",JOptionPane.INFORMATION_MESSAGE);
			}else{
				JOptionPane.showMessageDialog(mframe,"取引余力が足りません｡\r\n"+tsuki+"株までとなります｡\r\n","情報",JOptionPane.INFORMATION_MESSAGE);
			}
			return;
		}
		recordTrade(count1,type,act,kc.closePrices[kc.scrollPos+26]);

		map_switch(kc.closePrices[kc.scrollPos+26]);
		status_change();
	}
	void adv_mouseEntered(MouseEvent e){
		Dimension i=advanceButton.getSize();
		if(e!=null){
			if(e.getX()<0 || e.getX()>i.width || e.getY()<0 || e.getY()>i.height){
				return;
			}
		}
		nextDay();
	}
	void sett_mouseEntered(MouseEvent e){
		Dimension i=autoButton.getSize();
		if(e!=null){
			if(e.getX()<0 || e.getX()>i.width || e.getY()<0 || e.getY()>i.height){
				return;
			}
		}
		if(run){
			autoButton.setText("自動>>");
			run=false;
		}else{
			autoButton.setText("停止");
			run=true;
		}
	}
	void oth_mouseEntered(MouseEvent e){
		Dimension i=menuButton.getSize();
		if(e!=null){
			if(e.getX()<0 || e.getX()>i.width || e.getY()<0 || e.getY()>i.height){
				return;
			}
		}
		menu.show(this,menuButton.getLocation().x,menuButton.getLocation().y+i.height);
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
		if(j>=0 && j<=3){
			Kheader.versionNumber=j;
			if(kc!=null){
				kc.refreshAll();
			}
		}else if(j==13){
			Kheader.versionNumber=4;
			if(kc!=null){
				kc.refreshAll();
			}
		}else if(j==4){
			Kheader.revision=0;
			relayout();
		}else if(j==5){
			Kheader.revision=1;
			relayout();
		}else{
			Kheader.presetId=(Kheader.presetId/1000)*1000+j-6;
			kc.updateAndRedraw();
		}
	}
	void relayout(){
		mframe.resize(Kheader.revision);
		kc.resetView();
		status.setBounds(kc.panelWidth,0,80,15);
		assetsLabel.setBounds(kc.panelWidth+5,15,75,15);
		assetsValue.setBounds(kc.panelWidth,30,70,15);
		positionsLabel.setBounds(kc.panelWidth+5,45,75,15);
		positionsValue.setBounds(kc.panelWidth,60,70,15);
		buyingPowerLabel.setBounds(kc.panelWidth+5,75,75,15);
		buyingPowerValue.setBounds(kc.panelWidth,90,70,15);
		marginRatioLabel.setBounds(kc.panelWidth+5,105,75,15);
		marginRatioValue.setBounds(kc.panelWidth,120,70,15);
		trade.setBounds(kc.panelWidth,145,75,15);
		closeBuy.setBounds(kc.panelWidth,165,80,15);
		closeSell.setBounds(kc.panelWidth,180,80,15);
		openBuy.setBounds(kc.panelWidth,195,80,15);
		openSell.setBounds(kc.panelWidth,210,80,15);
		quantity.setBounds(kc.panelWidth,230,80,30);
		tradeButton.setBounds(kc.panelWidth,265,80,20);
		logScroll.setBounds(0,kc.panelHeight+40,kc.panelWidth,60);
		advanceButton.setBounds(kc.panelWidth,305,80,30);
		autoButton.setBounds(kc.panelWidth,340,80,40);
		averagePriceLabel.setBounds(kc.panelWidth-130,0,50,20);
		averagePriceValue.setBounds(kc.panelWidth-80,0,80,20);
		sharesLabel.setBounds(kc.panelWidth-130,20,50,20);
		sharesValue.setBounds(kc.panelWidth-80,20,80,20);
		doLayout();
	}
	// 売買を建玉に反映する。翌営業日の注文は保留リストに積む
	void recordTrade(int volume,boolean side,boolean nowFlag,float price){
		int remaining = volume;
		for (int i = 0; i < positions.size(); i++) {
			Position pos = (Position)positions.get(i);
			if (side && nowFlag && pos.buyCount == 0) {
				if (pos.sellCount >= remaining) {
					tl.queueLine((kc.dates[kc.scrollPos + 26])+"日 本日"+(int)price+"円で"+remaining+"株買い戻しました", new Color(0, 119, 0));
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
					tl.queueLine((kc.dates[kc.scrollPos + 26])+"日 本日"+(int)price+"円で"+pos.sellCount+"株買い戻しました", new Color(0, 119, 0));
					remaining -= pos.sellCount-pos.buyCount;
					pos.buyPrice = price;
					pos.buyCount = pos.sellCount;
					positions.set(i, pos);
				}
			}else if (!side && nowFlag && pos.sellCount == 0) {
				if (pos.buyCount >= remaining) {
					tl.queueLine((kc.dates[kc.scrollPos + 26])+"日 本日"+(int)price+"円で"+remaining+"株売却しました", new Color(0, 119, 0));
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
					tl.queueLine((kc.dates[kc.scrollPos + 26])+"日 本日"+(int)price+"円で"+pos.buyCount+"株売却しました", new Color(0, 119, 0));
					remaining -= pos.buyCount-pos.sellCount;
					pos.sellPrice = price;
					pos.sellCount = pos.buyCount;
					positions.set(i, pos);
				}
			}
		}
		if (side && nowFlag && remaining > 0) {
			tl.queueLine((kc.dates[kc.scrollPos + 26])+"日 本日"+(int)price+"円で"+remaining+"株新規買いしました", new Color(0, 119, 0));
			Position pos = new Position();
			pos.buyPrice = price;
			pos.buyCount = remaining;
			positions.add(pos);
		}else if (!side && nowFlag && remaining > 0) {
			tl.queueLine((kc.dates[kc.scrollPos + 26])+"日 本日"+(int)price+"円で"+remaining+"株新規売りしました", new Color(0, 119, 0));
			Position pos = new Position();
			pos.sellPrice = price;
			pos.sellCount = remaining;
			positions.add(pos);
		}
		if (!nowFlag) {
			if(side) {
				tl.queueLine((kc.dates[kc.scrollPos + 26])+"日 翌営業日に"+remaining+"株買い注文しました", new Color(0, 0, 119));
				Position pos = new Position();
				pos.buyPrice = 0;
				pos.buyCount = remaining;
				pending.add(pos);
				this.count3+=pos.buyCount;
			}else {
				tl.queueLine("翌営業日に"+remaining+"株売り注文しました", new Color(0, 0, 119));
				Position pos = new Position();
				pos.sellPrice = 0;
				pos.sellCount = remaining;
				pending.add(pos);
				this.count3-=pos.sellCount;
			}
		}
	}
	// 保留中の注文を本日始値で約定させる
	void changePage2(){
		for(int i=0;i<pending.size();i++){
			Position pos=(Position)pending.get(i);
			if(pos.buyCount!=0){
				recordTrade(pos.buyCount,true,true,kc.openPrices[kc.scrollPos+26]);
			}
			if(pos.sellCount!=0){
				recordTrade(pos.sellCount,false,true,kc.openPrices[kc.scrollPos+26]);
			}
		}
		pending.clear();
		this.count3=0;
	}
	// 指定価格で時価総額・建玉・余力・維持率を再計算する
	void map_switch(float price){
		float val0=0,qti3=0,val3=0;
		float val=0;
		for(int i=0;i<positions.size();i++){
			Position pos=(Position)positions.get(i);
			val0+=(pos.sellPrice-pos.buyPrice)*Math.min(pos.buyCount,pos.sellCount);
			if(pos.buyCount>pos.sellCount){
				val3+=pos.buyPrice*(pos.buyCount-pos.sellCount);
				qti3+=(pos.buyCount-pos.sellCount);
			}else if(pos.buyCount<pos.sellCount){
				val3+=pos.sellPrice*(pos.buyCount-pos.sellCount);
				qti3+=(pos.buyCount-pos.sellCount);
			}
		}
		int kyosyu=0;
		float s=0;
		this.count3=0;
		for(int i=0;i<pending.size();i++){
			Position pos=(Position)pending.get(i);
			if(pos.buyCount!=0){
				kyosyu+=pos.buyCount;
				s+=price*pos.buyCount;
				this.count3+=pos.buyCount;
			}
			if(pos.sellCount!=0){
				kyosyu+=pos.sellCount;
				s+=price*pos.sellCount;
				this.count3-=pos.sellCount;
			}
		}
		val=money0+val0+((price*qti3)-val3);
		money=(int)val;

		if(qti3!=0){
			money6=(float)val3/qti3;
		}else{
			money6=0;
		}
		count2=(int)qti3;
		money3=(int)Math.abs(val3)+(int)s;
    	money2=money*3-money3;
		if(money3!=0){
			money5=(float)money/money3*100;
		}else{
			money5=-1;
		}
		if(money5<30 && money3!=0 && !notify2){
			notify2=true;
			tl.queueLine((kc.dates[kc.scrollPos+26])+"日 信用維持率が30%を割り込みました｡建玉を清算してください｡",new Color(0, 0, 119));
			JOptionPane.showMessageDialog(mframe,"信用維持率が30%を割り込みました｡建玉を清算してください｡","情報",JOptionPane.INFORMATION_MESSAGE);
			if(run){
				sett_mouseEntered(null);
			}
		}else if(money5>=30 || money3==0){
			notify2=false;
		}
	}
    void status_change(){
    	if(money!=-1){
    		assetsValue.setText(nf.format(money)+"円");
    	}else{
    		assetsValue.setText("- 円");
    	}
    	if(money3!=-1){
    		positionsValue.setText(nf.format(money3)+"円");
    	}else{
    		positionsValue.setText("- 円");
    	}
    	if(money2>=0){
    		buyingPowerValue.setText(nf.format(money2)+"円");
    	}else{
    		buyingPowerValue.setText("- 円");
    	}
    	if(count2!=0){
    		averagePriceValue.setText(nf.format(money6)+"円");
    	}else{
    		averagePriceValue.setText("- 円");
    	}
    	if(count2>0){
    		sharesValue.setText(nf.format(count2)+"株");
    	}else if(count2<0){
    		sharesValue.setText(nf.format(count2*-1)+"株");
    	}else{
    		sharesValue.setText("- 株");
    	}
    	if(money5<33.33334F && money5!=-1 ){
    		marginRatioValue.setForeground(Color.red);
    	}else{
    		marginRatioValue.setForeground(Color.black);
    	}
    	if(money5!=-1){
    		marginRatioValue.setText(nf.format(money5)+"%");
    	}else{
    		marginRatioValue.setText("- %");
    	}
    	if(count2>0){
    		averagePriceValue.setText("買建"+nf.format(money6)+"円");
    	}else if(count2<0){
    		averagePriceValue.setText("売建"+nf.format(money6)+"円");
    	}else{
    		averagePriceValue.setText("- 円");
    	}
    }
    // 維持率が30%を割っていれば本日始値で全建玉を強制決済する
    void assetCheck(){
		if(money5<30 && money3!=0){
				notify2=false;
				JOptionPane.showMessageDialog(mframe,"本日始値で信用維持率が30%を割った為\r\n強制手仕舞い致します｡","情報",JOptionPane.INFORMATION_MESSAGE);
				if(count2>0){
					recordTrade(Math.abs(count2),false,true,kc.openPrices[kc.scrollPos+26]);
				}else if(count2<0){
					recordTrade(Math.abs(count2),true,true,kc.openPrices[kc.scrollPos+26]);
				}
		}
    }
    // 一日進める。最終日なら全建玉を終値で決済して成績を表示する
    void nextDay(){
		kc.dragScroll();
		changePage2();
		if(notify2){
			map_switch(kc.openPrices[kc.scrollPos+26]);
			assetCheck();
		}
		map_switch(kc.closePrices[kc.scrollPos+26]);
		status_change();
		if(kc.scrollPos<=-26+kc.startIndex){
			if(run){
				sett_mouseEntered(null);
			}
			if(count2>0){
				recordTrade(Math.abs(count2),false,true,kc.closePrices[kc.scrollPos+26]);
			}else if(count2<0){
				recordTrade(Math.abs(count2),true,true,kc.closePrices[kc.scrollPos+26]);
			}
			map_switch(kc.closePrices[kc.scrollPos+26]);
			status_change();
			JOptionPane.showMessageDialog(mframe,"トレーニングが終了致しました｡持ち株は全て試算しました｡\r\n成績は以下の通りです｡\r\n             資産上昇率   "+nf.format(100.0F*(money-money0)/money0)+"%","情報",JOptionPane.INFORMATION_MESSAGE);
			if(JOptionPane.showConfirmDialog(mframe,"もう一度行いますか?","情報",JOptionPane.YES_NO_OPTION)==0){
				kc.reloadAt(0);
				positions.clear();
			    pending.clear();
		    	money0 = 1000000;
		    	money=1000000;
		    	money2 = 3000000;
		    	money3 = -1;
		    	money5 = -1;
		    	money6 = 0;
		    	count2=0;
		    	count3=0;
		    	notify2=false;
				quantity.setValueAndText(0,"0株");
		    	status_change();
			}else{
				mframe.close();
			}
		}
    }
	public Dimension getPreferredSize(){
		return new Dimension(800,620);
	}
	/**************************************************************************************
	 * メモリ開放
	 *************************************************************************************/
	void dispose(){
		active=false;
		ki=null;
		if(Kheader!=null){
			StateReset.reset(Kheader);
		}
		Kheader=null;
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
		amnt=null;
		amnt2=null;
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
		mframe=null;
		if(kc!=null){
			kc.disposeAll();
		}
		kc=null;
		if(tl!=null){
			tl.release();
		}
		tl=null;
		positions=null;
		pending=null;
		nf=null;
	}
}
