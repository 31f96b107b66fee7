/*
 * Shows one slot's screening results or trading-simulation results in a Swing window, and lets the
 * user edit conditions, rerun, drill down, copy and export. The constructor schedules buildUi on
 * the event thread and starts a worker thread running run(), which polls every 500 ms for a task
 * code set by queueTask through the taskPending and busy flags. Codes 1 to 3 run the screener or
 * simulator, 4 shows the settings view, and 5 and 6 copy or save whichever table was last shown.
 * Simulation and detail rows are read back from serialized per-slot temp files. Closing the window
 * ends the loop, and run() then cleans up and disposes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

// ── スクリーニング・シミュレーション結果フレーム ─────────────────────────────────
	class ScreeningFrame extends JFrame implements Runnable{
		/**
		 * Widgets are created in buildUi and buildSettingsPanel and rebuilt table by table in the
		 * show methods. cleanup sets every one of them to null, so any use after cleanup would
		 * meet null fields.
		 */
		JLabel titleLabel; JLabel footerLabel; JLabel conditionLabel;
		JLabel totalCountLabel; JLabel avgProfitRateLabel; JLabel avgTradeDaysLabel; JLabel countLabel;
		JPanel actionPanel; JPanel settingsPanel; JPanel centerPanel; JPanel conditionContainer; JPanel rulePanel;
		JPanel screenButtonsPanel; JPanel simulationButtonsPanel; JPanel detailButtonsPanel; JPanel statsPanel;
		JPanel settingsContainer; JPanel screeningPanel; JPanel simulationPanel; JPanel detailPanel;
		JButton calcButton; JButton screenSettingsButton; JButton simSettingsButton;
		JButton detailSettingsButton; JButton detailListButton; JButton previousResultButton;
		JButton screenCopyButton; JButton screenCsvButton; JButton simCopyButton; JButton simCsvButton;
		JButton detailCopyButton; JButton detailCsvButton;
		JScrollPane screeningScroll; JScrollPane simulationScroll; JScrollPane detailScroll;
		ReadOnlyTable screeningTable; ReadOnlyTable simulationTable; ReadOnlyTable detailTable;
		/**
		 * conditionView holds the condition tabs and stays null until buildSettingsPanel first
		 * runs. restart and showSettings use that null to decide whether the settings UI exists
		 * yet. ruleEditor is created only in simulation mode.
		 */
		ConditionTabs conditionView; TradeSetupPanel ruleEditor;
		/**
		 * context supplies the screener, the lineIndex array used in export names and chart
		 * lookups, and the mode value compared against the slot's calculatedDate in
		 * startSimulation.
		 */
		FrameState context; 
		/**
		 * simulationState is the slot's settings and results, and each calculation replaces it
		 * with the object it returns. Its slot number drives the title, window offset, temp-file
		 * names and export names. launchButton is the caller's button, re-enabled and focused when
		 * this window closes.
		 */
		SaveSlotStore simulationState; JButton launchButton;
		/**
		 * true shows the simulation views and runs the simulator; false shows the screening view.
		 * The choice is fixed for the life of the frame.
		 */
		boolean simulationMode=true;
		/**
		 * Column counts here must match the renderer setup in the show methods and the empty
		 * fallback arrays: 2 for screening, 5 for the simulation summary, and 7 for per-date
		 * trades.
		 */
		static final String[] screeningHeaders={"code","銘柄名"};
		static final String[] simulationHeaders={"日付","選定総数","取引確定数","平均取引利益率","平均取引日数"};
		static final String[] detailHeaders={"日付","code","銘柄名","買/売","開始価格","終了価格","利益率"};

		/**
		 * Loop condition for run(); stopRunning clears it when the window closes or a calculation
		 * fails.
		 */
		boolean	running=true;
		//threadの定義//
		private Thread thread; boolean taskPending=false; boolean busy=false;
		/**
		 * taskType holds the code run() dispatches: 1 first simulation, 2 rerun after a settings
		 * change, 3 screening, 4 settings view, 5 clipboard copy, 6 CSV save, 0 nothing.
		 * taskPending and busy, declared just above, form the handshake between queueTask and run.
		 */
		int taskType=0; private String[][] simulationRows=null; private String[][] detailRows=null;
		/**
		 * currentHeaders and currentRows point at the table most recently built, and copy and CSV
		 * export read them. dataChanged forces showSimulationTable to reread its temp file; it
		 * starts true so the first display loads from disk.
		 */
		private String[] currentHeaders=null; private String[][] currentRows=null; boolean dataChanged=true;

		/**
		 * csvName is the default export file stem, set by each show method and by
		 * openSimulationDetail. selectedRow is the summary row whose detail file was last opened.
		 */
		private NumberFormat numberFormat; String csvName; int selectedRow=0; 

		public ScreeningFrame(String windowTitle,FrameState marketContext,SaveSlotStore initialSettings,
		JFrame owner,boolean enableSimulation,JButton callerButton){
			super(windowTitle);
			this.setIconImage(new ImageIcon("rse2.png").getImage());
			context=marketContext; simulationState=initialSettings; simulationMode=enableSimulation;
			launchButton=callerButton; 
			// Grouping with at most two decimals: 1234.567 is shown as 1,234.57 in a
			// comma-grouping locale, and 5.0 as 5.
			numberFormat=NumberFormat.getInstance(); numberFormat.setGroupingUsed(true);
			numberFormat.setMinimumFractionDigits(0); numberFormat.setMaximumFractionDigits(2);

			/*** レイアウト定義***/
			getContentPane().setLayout(new BorderLayout(0,0));
			this.setSize(552,550); 
			// Each slot opens 10 pixels further right, so slot 3 starts at x = 150 and windows for
			// different slots do not sit exactly on top of each other.
			this.setLocation(120+simulationState.slot*10,140);
			getContentPane().setForeground(Color.black); 
			this.setResizable(false);			
			// Components are built later on the event thread while the worker thread starts at
			// once. The worker acts only after buildUi, startSimulation or a button queues a task.
			SwingUtilities.invokeLater(new Runnable(){public void run(){buildUi();}});
			thread=new Thread(this); thread.start();
		}

		//// 画面の作成
		void buildUi(){ 
			titleLabel=new JLabel("スクリーニング",JLabel.CENTER); 
			// Simulation windows put the slot number in the title, for example シミュレーション2 for slot
			// 2.
			if(simulationMode) titleLabel.setText("シミュレーション"+simulationState.slot);
			titleLabel.setForeground(new Color(0,128,128)); 
			titleLabel.setBackground(new Color(244,255,244));
			titleLabel.setFont(new Font("Monospaced", Font.BOLD, 12));
			titleLabel.setOpaque(true);

			footerLabel=new JLabel("Sample Analytics Inc.",JLabel.RIGHT);
			footerLabel.setForeground(Color.white); footerLabel.setBackground(new Color(0,0,119));
			footerLabel.setFont(new Font("Monospaced", Font.PLAIN, 10)); footerLabel.setOpaque(true);

			// Three result panels are built here, one per table kind, each with its own button
			// row. None is put into the content pane until its show method adds it at CENTER.
			settingsContainer=new JPanel(new BorderLayout(0,0));
			screeningPanel=new JPanel(new BorderLayout(0,0)); screeningPanel.setBackground(Color.black); 
			simulationPanel=new JPanel(new BorderLayout(0,0)); simulationPanel.setBackground(Color.black); 
			detailPanel=new JPanel(new BorderLayout(0,0)); detailPanel.setBackground(Color.black); 
			
			screenButtonsPanel=new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 2));
			screenButtonsPanel.setBackground(new Color(255,162,162)); screenButtonsPanel.setBackground(Color.black); 
			screenSettingsButton=new JButton("条件設定画面"); screenSettingsButton.setBackground(new Color(255,162,162)); 
			screenSettingsButton.setForeground(Color.white);
			// All three settings buttons react on mouse release and share one handler, which
			// queues task 4 instead of switching views directly.
			screenSettingsButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onSettingsButtonClicked(e);
				}
			});
			countLabel=new JLabel("該当数 : ",JLabel.LEFT); countLabel.setForeground(new Color(255,255,231));
			countLabel.setFont(new Font("Monospaced", Font.PLAIN, 10)); 
			screenButtonsPanel.add(screenSettingsButton); screenButtonsPanel.add(countLabel); 

			simulationButtonsPanel=new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 2));
			simulationButtonsPanel.setBackground(Color.black); 
			simSettingsButton=new JButton("条件設定画面"); simSettingsButton.setBackground(new Color(255,162,162));
			simSettingsButton.setForeground(Color.white); 
			simSettingsButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onSettingsButtonClicked(e);
				}
			});
			// Three stacked labels for totals over the whole simulation. showSimulationTable fills
			// them in.
			statsPanel=new JPanel(new GridLayout(3,0,0,1)); statsPanel.setBackground(Color.black);
			totalCountLabel=new JLabel("全体数 : ",JLabel.LEFT); totalCountLabel.setForeground(new Color(255,255,231));
			totalCountLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			avgProfitRateLabel=new JLabel("全体平均利益率 : ",JLabel.LEFT); avgProfitRateLabel.setForeground(new Color(255,255,231)); 
			avgProfitRateLabel.setFont(new Font("Monospaced", Font.PLAIN, 10)); 
			avgTradeDaysLabel=new JLabel("全体平均取引日数 : ",JLabel.LEFT); avgTradeDaysLabel.setForeground(new Color(255,255,231)); 
			avgTradeDaysLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			statsPanel.add(totalCountLabel); statsPanel.add(avgProfitRateLabel); statsPanel.add(avgTradeDaysLabel); 
			simulationButtonsPanel.add(simSettingsButton); simulationButtonsPanel.add(statsPanel,BorderLayout.WEST);

			detailButtonsPanel=new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 2));
			detailButtonsPanel.setBackground(Color.black); 
			detailSettingsButton=new JButton("条件設定画面"); detailSettingsButton.setBackground(new Color(255,162,162));
			detailSettingsButton.setForeground(Color.white);
			detailSettingsButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onSettingsButtonClicked(e);
				}
			});
			// Returns from a per-date detail view to the simulation summary without recalculating.
			detailListButton=new JButton("一覧表示"); detailListButton.setBackground(new Color(255,162,162));
			detailListButton.setForeground(Color.white); 
			detailListButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onSimulationListClicked(e);
				}
			});
			detailButtonsPanel.add(detailSettingsButton); detailButtonsPanel.add(detailListButton); 

			// Copy and CSV buttons on every panel share the same handlers, because export acts on
			// currentHeaders and currentRows rather than on a particular panel.
			screenCopyButton=new JButton("Copy"); screenCopyButton.setBackground(new Color(0,0,119));
			screenCopyButton.setForeground(Color.white); 
			screenCopyButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onCopyClicked(e);
				}
			});
			screenCsvButton=new JButton("CSV出力"); screenCsvButton.setBackground(new Color(0,0,119)); 
			screenCsvButton.setForeground(Color.white); 
			screenCsvButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onCsvClicked(e);
				}
			});
			screenButtonsPanel.add(screenCopyButton); screenButtonsPanel.add(screenCsvButton); 

			simCopyButton=new JButton("Copy"); simCopyButton.setBackground(new Color(0,0,119)); 
			simCopyButton.setForeground(Color.white); 
			simCopyButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onCopyClicked(e);
				}
			});
			simCsvButton=new JButton("CSV出力"); simCsvButton.setBackground(new Color(0,0,119)); 
			simCsvButton.setForeground(Color.white); 
			simCsvButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onCsvClicked(e);
				}
			});
			simulationButtonsPanel.add(simCopyButton); simulationButtonsPanel.add(simCsvButton); 

			detailCopyButton=new JButton("Copy"); detailCopyButton.setBackground(new Color(0,0,119));
			detailCopyButton.setForeground(Color.white);
			detailCopyButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onCopyClicked(e);
				}
			});
			detailCsvButton=new JButton("CSV出力"); detailCsvButton.setBackground(new Color(0,0,119));	
			detailCsvButton.setForeground(Color.white); 
			detailCsvButton.addMouseListener(new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					onCsvClicked(e);
				}
			});
			detailButtonsPanel.add(detailCopyButton); detailButtonsPanel.add(detailCsvButton); 

			screeningPanel.add(screenButtonsPanel,BorderLayout.NORTH);
			simulationPanel.add(simulationButtonsPanel,BorderLayout.NORTH);
			// Each panel's buttons sit at NORTH; the show methods later add the table's scroll
			// pane to the same panel.
			detailPanel.add(detailButtonsPanel,BorderLayout.NORTH);
			
			getContentPane().add(titleLabel,BorderLayout.NORTH);
			getContentPane().add(footerLabel,BorderLayout.SOUTH);
			// The frame is shown before the centre is filled. Simulation mode then loads the slot
			// and may prompt, while screening mode goes straight to the conditions screen.
			this.show();
			if(simulationMode==true) startSimulation(); else showSettings();
		}//End of method buildUi//

		/**
		 * Reuses an existing frame: it clears the loop and task flags, resets the condition views
		 * and reloads the trade rules from the current slot settings. In screening mode the
		 * settings screen is built only if it never was; otherwise the current view stays.
		 */
		void restart(){
			running=true; taskPending=false; busy=false;
			if(conditionView!=null) conditionView.resetViews();
			if(ruleEditor!=null) ruleEditor.setSelections(simulationState);
			if(simulationMode==true){ conditionView.initTab(); startSimulation();
			}else if(conditionView==null) showSettings();
		}//End of method restart//

		/**
		 * BorderLayout keeps one component per region, so adding settingsContainer at CENTER
		 * displaces whichever result panel was there. Hiding the result panels first keeps them
		 * out of view. The condition UI is built only on the first call.
		 */
		void showSettings(){
			if(screeningPanel!=null) screeningPanel.setVisible(false);
			if(simulationPanel!=null) simulationPanel.setVisible(false);
			if(detailPanel!=null) detailPanel.setVisible(false);
			getContentPane().add(settingsContainer,BorderLayout.CENTER);
			if(conditionView==null) buildSettingsPanel();
			settingsContainer.setVisible(true); settingsContainer.revalidate(); this.doLayout();
		}//End of method showSettings//

		//// 条件設定に関係するUI作成
		void buildSettingsPanel(){
			// Builds the conditions screen once per frame: a titled tab set above, the trade-rule
			// editor below in simulation mode, and an action row. That row holds the calculate
			// button and, in simulation mode, a button that shows the previous results without
			// recalculating.
			actionPanel=new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 2));
			actionPanel.setForeground(Color.black);actionPanel.setBackground(Color.black); 
			actionPanel.setFont(new Font("Dialog", Font.PLAIN, 12));

			settingsPanel=new JPanel(new BorderLayout(0,0));
			settingsPanel.setForeground(Color.black); settingsPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
			conditionLabel=new JLabel("スクリーニング条件",JLabel.CENTER);
			conditionLabel.setForeground(Color.white); 	conditionLabel.setBackground(new Color(0,107,159));
			conditionLabel.setFont(new Font("Monospaced", Font.PLAIN, 12)); 	conditionLabel.setOpaque(true); 
			calcButton=new JButton("計算実行および結果表示");  calcButton.setForeground(Color.white); 
			calcButton.setBackground(new Color(255,162,162));
			calcButton.setFont(new Font("Monospaced", Font.BOLD, 12)); 
			calcButton.setToolTipText("クリックで計算開始いたします");	
			if(simulationMode==true){ 
				previousResultButton=new JButton("前回結果表示"); previousResultButton.setForeground(Color.white); 
				previousResultButton.setBackground(new Color(255,162,162)); 
				previousResultButton.addMouseListener(new MouseAdapter(){
					public void mouseReleased(MouseEvent e){
						onSimulationListClicked(e);
					}
				});
			}//End if
			centerPanel=new JPanel(new BorderLayout(0,0));
			conditionContainer=new JPanel(new BorderLayout(0,0));
			rulePanel=new JPanel(new BorderLayout(0,0));
			// Both modes start the tabs from the slot settings; only simulation mode also loads
			// the saved trade rules into the editor.
			if(simulationMode==true){ conditionView=new ConditionTabs(simulationState);
				ruleEditor=new TradeSetupPanel(); ruleEditor.setToolTipText("自動で取引した場合の取引ルールを設定いたします");	
				rulePanel.add(ruleEditor,BorderLayout.CENTER); ruleEditor.setSelections(simulationState);
			}else conditionView=new ConditionTabs(simulationState);

			// The calculate button is bound after the views exist, because onCalcClicked reads
			// conditionView and, in simulation mode, ruleEditor.
			calcButton.addMouseListener(new MouseAdapter(){

				public void mouseReleased(MouseEvent e){

					onCalcClicked(e);

				}

			});
			actionPanel.add(calcButton);
			if(simulationMode==true) actionPanel.add(previousResultButton);
			conditionContainer.add(conditionLabel,BorderLayout.NORTH);
			conditionContainer.add(conditionView,BorderLayout.CENTER);
			centerPanel.add(conditionContainer,BorderLayout.CENTER); centerPanel.add(rulePanel,BorderLayout.SOUTH);
			settingsPanel.add(centerPanel,BorderLayout.CENTER); settingsPanel.add(actionPanel,BorderLayout.SOUTH);
			settingsContainer.add(settingsPanel,BorderLayout.CENTER);
		}//End of method buildSettingsPanel//

			/**
			 * Acts on mouse release and ignores it when the pointer has left the button's bounds,
			 * so dragging off the button cancels the click. It does nothing while the tabs or the
			 * button are disabled. The whole frame stays disabled until run() finishes the task
			 * and re-enables it.
			 */
			void onCalcClicked(MouseEvent e){ 
				Dimension buttonSize=calcButton.getSize(); 
				if(conditionView.isEnabled()==false || calcButton.isEnabled()==false 
				|| (e!=null && (e.getX()<0 || e.getX()>buttonSize.width || e.getY()<0 || e.getY()>buttonSize.height))) return;
				this.setEnabled(false); 
				// Simulation mode saves the new settings and reruns through task 2. Screening mode
				// queues task 3, which reads the tabs itself on the worker thread.
				if(simulationMode){ 
					// When the chosen tab differs from the slot's saved chart type, the user must
					// confirm replacing the slot's registration. Declining re-enables the frame
					// and queues nothing.
					if(simulationState.chartType!=conditionView.selectedTab()){ 
						if(JOptionPane.showConfirmDialog(this,"現在の登録を新しい\""+conditionView.tabTitle()
						+"\"の設定に\r\n置き換え､計算致します｡よろしいですか?","情報",
						JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION){ this.setEnabled(true); return;}
					} simulationState.reset(simulationState.slot); 
					// The slot has just been reset. It is rebuilt from the tabs and then the rule
					// editor, and saved before the rerun. dataChanged makes the summary reread its
					// file afterwards.
					simulationState=conditionView.captureSettings(); simulationState=ruleEditor.populate(simulationState); 
					simulationState.save(); dataChanged=true; queueTask(2);	
				}else{ this.setEnabled(false); queueTask(3);}
			}//End of method onCalcClicked//

			/**
			 * Uses the same release-inside-bounds check as onCalcClicked, measured against
			 * whichever settings button fired. The view switch happens in run() as task 4.
			 */
			void onSettingsButtonClicked(MouseEvent e){
				Dimension buttonSize=e.getComponent().getSize(); 
				if(e!=null && (e.getX()<0 || e.getX()>buttonSize.width || e.getY()<0 || e.getY()>buttonSize.height)) return; 
				queueTask(4);
			}//End of onSettingsButtonClicked//

			/**
			 * Shows the summary table directly on the event thread, using cached rows unless
			 * dataChanged is set.
			 */
			void onSimulationListClicked(MouseEvent e){ 
				Dimension buttonSize=e.getComponent().getSize(); 
				if(e!=null && (e.getX()<0 || e.getX()>buttonSize.width || e.getY()<0 || e.getY()>buttonSize.height)) return; 
				showSimulationTable();
			}//End of onSimulationListClicked//

			/**
			 * Queues task 5, which puts the header row and the current rows on the clipboard as
			 * tab-separated text.
			 */
			void onCopyClicked(MouseEvent e){
				Dimension buttonSize=e.getComponent().getSize(); 
				if(e!=null && (e.getX()<0 || e.getX()>buttonSize.width || e.getY()<0 || e.getY()>buttonSize.height)) return;
				queueTask(5);
			}//End of onCopyClicked//

			/**
			 * Queues task 6, which builds CSV text from the current table and opens a save dialog
			 * that proposes a name built from csvName.
			 */
			void onCsvClicked(MouseEvent e){
				Dimension buttonSize=e.getComponent().getSize(); 
				if(e!=null && (e.getX()<0 || e.getX()>buttonSize.width || e.getY()<0 || e.getY()>buttonSize.height)) return;
				queueTask(6);
			}//End of onCsvClicked//

		//// スクリーニングテーブル表示
		void showScreeningTable(){  
			// The export name combines the slot and the first entry of context.lineIndex, as in
			// screening2#<lineIndex[0]>. A null result becomes an empty two-column array so the
			// table still shows its headers.
			csvName="screening"+simulationState.slot+"#"+context.lineIndex[0]; 
			if(simulationState.resultRows==null) simulationState.resultRows=new String[0][2];
			// Only one view is visible at a time, so the settings screen and the other result
			// panels are hidden before this one is added at CENTER.
			if(settingsContainer!=null) settingsContainer.setVisible(false);
			if(simulationPanel!=null) simulationPanel.setVisible(false);
			if(detailPanel!=null) detailPanel.setVisible(false);
			// The previous table and its scroll pane are detached before rebuilding, so repeated
			// displays do not stack scroll panes in the panel.
			if(screeningTable!=null) screeningScroll.remove(screeningTable); 
			if(screeningScroll!=null) screeningPanel.remove(screeningScroll); 
			screeningTable=new ReadOnlyTable(simulationState.resultRows,screeningHeaders); 
			screeningTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			screeningTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			screeningTable.getTableHeader().setReorderingAllowed(false);
			currentHeaders=screeningHeaders; currentRows=simulationState.resultRows; 
			screeningScroll=new JScrollPane(screeningTable,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
			screeningScroll.setBackground(Color.black); screeningScroll.setOpaque(true); 
			// The code column uses the pink style. Widths 60 and 282 add up to 342 pixels inside
			// the fixed 552-pixel window.
			TableColumn columnCode=screeningTable.getColumnModel().getColumn(0); columnCode.setPreferredWidth(60); 
			columnCode.setCellRenderer(new StyledCellRenderer(Color.white,
				new Color(255,162,162),Color.black,Color.white,JLabel.CENTER,JLabel.CENTER));
			TableColumn columnName=screeningTable.getColumnModel().getColumn(1); columnName.setPreferredWidth(282); 
			columnName.setCellRenderer(new StyledCellRenderer(Color.white,
				Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.CENTER));
			// A double-click, or Enter or Space on a row, opens a chart for that code.
			screeningTable.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e){
					openScreeningChart(e);
				}
			});
			screeningTable.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e){
					onScreeningKey(e);
				}
			});
			// The count is the number of result rows, for example 該当数 : 0 when nothing matched.
			countLabel.setText("該当数 : "+simulationState.resultRows.length); 
			screeningPanel.add(screeningScroll); screeningPanel.setVisible(true); 
			getContentPane().add(screeningPanel,BorderLayout.CENTER); screeningPanel.revalidate();
		}//End of method showScreeningTable//

			/**
			 * Presses with a click count below 2 are ignored; the keyboard path passes null to
			 * skip that check. The window position comes from bits of the code. For code 1357, x =
			 * 360 + 0 + 90 = 450 and y = 120 + 180 + 20 = 320, which spreads windows for different
			 * codes.
			 */
			void openScreeningChart(MouseEvent e){ 
				if(e!=null && e.getClickCount()<2) return; 
				// The code text goes through NumberParser.parseIntSafe, and the chart opens with
				// the slot's chart type.
				int stockCode=NumberParser.parseIntSafe((String)screeningTable.getValueAt(screeningTable.getSelectedRow(),0));
				ChartFrame marketFrame=new ChartFrame(
					"Market#Code チャート -screening- ",context,stockCode,simulationState.chartType);
				marketFrame.setLocation(stockCode%2*360+stockCode/2%2*180+stockCode/4%2*90,
					120+stockCode/3%3*90+stockCode/8%2*20); marketFrame.show();
			}//End of method openScreeningChart //

			void onScreeningKey(KeyEvent e){ 
				if(e.getKeyCode()==KeyEvent.VK_ENTER || e.getKeyCode()==KeyEvent.VK_SPACE) openScreeningChart(null);			
			}//End of method onScreeningKey//

		//// シミュレーションテーブル表示
		void showSimulationTable(){
			// The default export name ends in main to set the summary apart from per-date exports.
			// openSimulationDetail replaces that suffix with a date.
			csvName="sim"+simulationState.slot+"#"+context.lineIndex[0]+"main"; 
			// The summary file is read only when a calculation set dataChanged or nothing is
			// cached. A failed read leaves the earlier rows, or null, in place, and dataChanged
			// stays set.
			if(dataChanged || simulationRows==null){
				try{ FileInputStream in=new FileInputStream("..\\tmp\\_"+simulationState.slot+"_simtmp2_"); 
					ObjectInputStream objects=new ObjectInputStream(in); 
					simulationRows=(String[][])objects.readObject(); objects.close(); in.close(); dataChanged=false;
				}catch(IOException | ClassNotFoundException e){}	
			}//End if	
			// An empty five-column array keeps the table and its five renderers valid when no file
			// exists yet.
			if(simulationRows==null) simulationRows=new String[0][5]; 
			if(settingsContainer!=null) settingsContainer.setVisible(false); 
			if(screeningPanel!=null) screeningPanel.setVisible(false);
			if(detailPanel!=null) detailPanel.setVisible(false);
			if(simulationTable!=null) simulationScroll.remove(simulationTable); 
			if(simulationScroll!=null) simulationPanel.remove(simulationScroll); 
			simulationTable=new ReadOnlyTable(simulationRows,simulationHeaders); 	
			simulationTable.setToolTipText("ダブルクリックで詳細情報が見られます"); 
			simulationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 
			simulationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			simulationTable.getTableHeader().setReorderingAllowed(false);
			currentHeaders=simulationHeaders; currentRows=simulationRows;
			simulationScroll=new JScrollPane(simulationTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			simulationScroll.setBackground(Color.black); 
			// The date column uses the pink style. The four numeric columns are orange and
			// right-aligned.
			TableColumn columnDate=simulationTable.getColumnModel().getColumn(0); columnDate.setPreferredWidth(115); 
			columnDate.setCellRenderer(new StyledCellRenderer(Color.white,
				new Color(255,162,162),Color.black,Color.white,JLabel.CENTER,JLabel.CENTER));
			TableColumn columnTotal=simulationTable.getColumnModel().getColumn(1); columnTotal.setPreferredWidth(90); 
			columnTotal.setCellRenderer(new StyledCellRenderer(Color.orange,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.RIGHT));
			TableColumn columnConfirmed=simulationTable.getColumnModel().getColumn(2); columnConfirmed.setPreferredWidth(90); 
			columnConfirmed.setCellRenderer(new StyledCellRenderer(Color.orange,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.RIGHT));
			TableColumn columnAverageRate=simulationTable.getColumnModel().getColumn(3); columnAverageRate.setPreferredWidth(140); 
			columnAverageRate.setCellRenderer(new StyledCellRenderer(Color.orange,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.RIGHT));
			TableColumn columnAverageDays=simulationTable.getColumnModel().getColumn(4); columnAverageDays.setPreferredWidth(90); 
			columnAverageDays.setCellRenderer(new StyledCellRenderer(Color.orange,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.RIGHT));
			simulationTable.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e){
					openSimulationDetail(e);
				}
			});
			simulationTable.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e){
					onSimulationKey(e);
				}
			});
			// With trades, the average ratio is shown as a percentage gain: an averageRatio of
			// 1.0534 becomes 0.0534 × 100 = 5.34%. With zero trades, the averages show as dashes.
			if(simulationState.tradeCount!=0){ 
				totalCountLabel.setText("全体数 : "+numberFormat.format(simulationState.tradeCount));
				avgProfitRateLabel.setText("全体平均利益率 : "+numberFormat.format((simulationState.averageRatio-1.0F)*100.0F)+"%");
				avgTradeDaysLabel.setText("全体平均取引日数 : "+numberFormat.format(simulationState.averageDays)+"日");
			}else{ 
				totalCountLabel.setText("全体数 : "+numberFormat.format(simulationState.tradeCount));
				avgProfitRateLabel.setText("全体平均利益率 : - %");
				avgTradeDaysLabel.setText("全体平均取引日数 : - 日");
			} 
			simulationPanel.add(simulationScroll); simulationPanel.setVisible(true); 
			getContentPane().add(simulationPanel,BorderLayout.CENTER); simulationPanel.revalidate();	
		}//End of method showSimulationTable//

			/**
			 * Opens the per-date detail for the selected summary row. It then names the export
			 * after the slot, lineIndex[0] and the row's date padded by DateUtil.padDateString.
			 * csvName is set after showDetailTable because that method leaves it unchanged.
			 */
			void openSimulationDetail(MouseEvent e){ 
				if(e!=null && e.getClickCount()<2) return; 
				showDetailTable(simulationTable.getSelectedRow());
				csvName="sim"+simulationState.slot+"#"+context.lineIndex[0]+
				"-"+DateUtil.padDateString((String)simulationTable.getValueAt(simulationTable.getSelectedRow(),0));
			}//End of method openSimulationDetail//

			void onSimulationKey(KeyEvent e){
				if(e.getKeyCode()==KeyEvent.VK_ENTER || e.getKeyCode()==KeyEvent.VK_SPACE) openSimulationDetail(null);
			}//End of onSimulationKey//

		//// 詳細テーブル表示
		void showDetailTable(int rowIndex){ 
			// Each summary row has its own temp file, indexed by row number and read fresh on
			// every call. If the read fails, detailRows keeps the rows of the previously opened
			// date, or an empty seven-column array when none were loaded.
			selectedRow=rowIndex;
			try{ FileInputStream in=new FileInputStream("..\\tmp\\_"+simulationState.slot+"_simtmp3_"+selectedRow); 
				ObjectInputStream objects=new ObjectInputStream(in); 
				detailRows=(String[][])objects.readObject(); objects.close(); in.close(); dataChanged=false;
			}catch(IOException | ClassNotFoundException e){}
			if(detailRows==null) detailRows=new String[0][7]; 
			if(settingsContainer!=null) settingsContainer.setVisible(false);
			if(screeningPanel!=null) screeningPanel.setVisible(false);
			if(simulationPanel!=null) simulationPanel.setVisible(false);
			if(detailTable!=null) detailScroll.remove(detailTable);
			if(detailScroll!=null) detailPanel.remove(detailScroll);
			// Seven columns: date, code, name, buy/sell, start price, end price and profit rate,
			// matching detailHeaders.
			detailTable=new ReadOnlyTable(detailRows,detailHeaders); 
			detailTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 
			detailTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			detailTable.getTableHeader().setReorderingAllowed(false);
			currentHeaders=detailHeaders; currentRows=detailRows; 
			detailScroll=new JScrollPane(detailTable,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
			detailScroll.setBackground(Color.black);
			TableColumn columnDate=detailTable.getColumnModel().getColumn(0); columnDate.setPreferredWidth(85); 
			columnDate.setCellRenderer(new StyledCellRenderer(Color.yellow,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.CENTER));
			TableColumn columnCode=detailTable.getColumnModel().getColumn(1); columnCode.setPreferredWidth(55); 
			columnCode.setCellRenderer(new StyledCellRenderer(Color.white, 
				new Color(255,162,162),Color.black,Color.white,JLabel.CENTER,JLabel.CENTER));
			TableColumn columnName=detailTable.getColumnModel().getColumn(2); columnName.setPreferredWidth(160); 
			columnName.setCellRenderer(new StyledCellRenderer(Color.yellow,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.LEFT));
			TableColumn columnSide=detailTable.getColumnModel().getColumn(3); columnSide.setPreferredWidth(35); 
			columnSide.setCellRenderer(new StyledCellRenderer(Color.yellow,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.CENTER));
			TableColumn columnOpen=detailTable.getColumnModel().getColumn(4); columnOpen.setPreferredWidth(60); 
			columnOpen.setCellRenderer(new StyledCellRenderer(Color.yellow,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.RIGHT));
			TableColumn columnClose=detailTable.getColumnModel().getColumn(5); columnClose.setPreferredWidth(60); 
			columnClose.setCellRenderer(new StyledCellRenderer(Color.yellow,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.RIGHT));
			TableColumn columnReturn=detailTable.getColumnModel().getColumn(6); columnReturn.setPreferredWidth(70); 
			columnReturn.setCellRenderer(new StyledCellRenderer(Color.yellow,Color.black,Color.black,Color.white,JLabel.CENTER,JLabel.RIGHT));
			detailTable.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e){
					openChartForCode(e);
				}
			});
			detailTable.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e){
					onChartKey(e);
				}
			});
			detailPanel.add(detailScroll); detailPanel.setVisible(true); 
			getContentPane().add(detailPanel,BorderLayout.CENTER); detailPanel.revalidate();
		}//End of method showDetailTable//

			/**
			 * Opens a chart for the selected trade's code, placed the same way as in
			 * openScreeningChart. It scans the first 1500 entries of context.lineIndex for the
			 * first value that is at most the parsed trade date. It passes that index minus 26 as
			 * the chart's start, so a match at index 40 opens at 14. With no match, the chart
			 * opens through the constructor that takes no start index.
			 */
			void openChartForCode(MouseEvent e){
				if(e!=null && e.getClickCount()<2) return; 
				String codeText=(String)detailTable.getValueAt(detailTable.getSelectedRow(),1);
				String dateText=(String)detailTable.getValueAt(detailTable.getSelectedRow(),0);
				// Rows with no code text open nothing.
				if(codeText!=null){ int selectedCode=NumberParser.parseIntSafe(codeText); 
					int targetDate=DateUtil.parseDateInt(dateText);
					for(int i=0;i<1500;i++){ if(context.lineIndex[i]<=targetDate){ 
						ChartFrame marketFrame=new ChartFrame("Market#Code チャート -simulation#"+simulationState.slot+"-",
							context,selectedCode,simulationState.chartType,i-26);
						marketFrame.setLocation(selectedCode%2*360+selectedCode/2%2*180+selectedCode/4%2*90,
							120+selectedCode/3%3*90+selectedCode/8%2*20); marketFrame.show(); return;}} 
					ChartFrame marketFrame=new ChartFrame("Market#Code チャート -simulation#"
					+simulationState.slot+"-",context,selectedCode,simulationState.chartType);
					marketFrame.setLocation(selectedCode%2*360+selectedCode/2%2*180+selectedCode/4%2*90,
						120+selectedCode/3%3*90+selectedCode/8%2*20); marketFrame.show();
				}
			}//End of method openChartForCode//

			void onChartKey(KeyEvent e){ 	
				if(e.getKeyCode()==KeyEvent.VK_ENTER||e.getKeyCode()==KeyEvent.VK_SPACE) openChartForCode(null); 
			}//End of onChartKey//

		//// シミュレーション開始処理//
		void startSimulation(){
			// Loads the slot, then picks one path. If defaults were applied, the settings screen
			// opens through task 4. If context.mode is at most the slot's calculatedDate, the
			// stored results are shown. Otherwise the user is asked to compute the latest 90 days:
			// yes queues task 1, and no shows the existing results.
			simulationState.load();
			if(simulationState.defaultsApplied) queueTask(4);
			else if(context.mode<=simulationState.calculatedDate) showSimulationTable(); 
			else if(JOptionPane.showConfirmDialog(this,"シミュレーション"+simulationState.slot+"の最新"+90
			+"日間のシミュレーションデータを計算します｡\r\n実行しますか?","情報",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
				this.setEnabled(false); dataChanged=true; queueTask(1); 
			}else showSimulationTable();
		}//End of method startSimulation//

		/**
		 * Called on window close or a failed calculation. taskType is cleared while taskPending
		 * and busy are left set, so any further pass of run() dispatches nothing. Clearing running
		 * lets run() leave its loop after its current sleep. Here the window is only hidden; run()
		 * cleans up and disposes it.
		 */
		private void stopRunning(){ 
			launchButton.setEnabled(true); launchButton.requestFocus(); taskPending=true;
			running=false; taskType=0; busy=true; thread=null; this.setVisible(false);
		}//End of method stopRunning//

		/**
		 * The superclass handles the event first. Only WINDOW_CLOSING stops the worker, so hiding
		 * the frame in code does not.
		 */
		protected void processWindowEvent(WindowEvent e){ 
			super.processWindowEvent(e); if(e.getID()==WindowEvent.WINDOW_CLOSING) stopRunning(); 
		}//End of method processWindowEvent//

		/**
		 * Synchronized, so only one caller enqueues at a time. It sleeps in 100 ms steps until
		 * busy is clear, claims busy, waits until run() has cleared taskPending from any earlier
		 * task, then publishes the code. There is a single slot, so callers wait in turn instead
		 * of building a queue.
		 */
		private synchronized void queueTask(int operation){ 
			while(busy){ try{ Thread.sleep(100); }catch(InterruptedException e){}	
			} busy=true; while(taskPending==true){ try{ Thread.sleep(100); }catch(InterruptedException e){}
			} taskType=operation; taskPending=true;
		}//End of method queueTask//

		//// 登録された処理の実行と定期レイアウト処理
		public void run(){
			// Each pass checks for a queued task, runs it on this worker thread, then sleeps 500
			// ms. Tasks 1 to 3 take the simulationState returned by the screener and rebuild the
			// matching table. Any Throwable they raise stops the window and reports the error.
			while(running){
				int i=0;
				if(taskPending){ 
					// queueTask sets busy before taskPending, so this wait normally ends at once.
					while(!busy){ try{ Thread.sleep(200); }catch(InterruptedException exception){}
					} 
					if(taskType==1){ //シミュレの実行//
						// Both simulation codes run 90 days, save the returned state, re-enable
						// the frame the caller disabled and show the summary. Whether this is the
						// first computation or a rerun makes no difference here.
						try{ simulationState=context.screener.simulate(simulationState,90,this); 
						simulationState.save(); setEnabled(true); showSimulationTable(); 
						}catch(Throwable err){ stopRunning(); 
						JOptionPane.showMessageDialog(null,"システムエラー発生\r\n"
						+"メモリ不足等の致命的なエラー発生の為､計算を終了します\r\n"+err,"警告",JOptionPane.WARNING_MESSAGE); 
						}
					}else if(taskType==2){ ////シミュレーションの再実行
						try{ simulationState=context.screener.simulate(simulationState,90,this); 
						simulationState.save(); setEnabled(true); showSimulationTable();
						}catch(Throwable err){ stopRunning(); 
						JOptionPane.showMessageDialog(null,"システムエラー発生\r\n"
						+"メモリ不足等の致命的なエラー発生の為､計算を終了します\r\n"+err,"警告",JOptionPane.WARNING_MESSAGE); 
						}
					}else if(taskType==3){ //スクリーニングの実行//
						// Screening reads the current tabs on this thread and passes the frame to
						// the screener. Its result is not saved to the slot store.
						try{ simulationState=conditionView.captureSettings(); 
						simulationState=context.screener.screen(simulationState,this); 
						setEnabled(true); showScreeningTable(); 
						}catch(Throwable err){ stopRunning(); 
						JOptionPane.showMessageDialog(null,"システムエラー発生\r\n"
						+"メモリ不足等の致命的なエラー発生の為､計算を終了します\r\n"+err,"警告",JOptionPane.WARNING_MESSAGE); 
						}
					}else if(taskType==4){ //条件設定画面の表示//
						// showSettings runs here on the worker thread, with the three settings
						// buttons disabled around it.
						screenSettingsButton.setEnabled(false); simSettingsButton.setEnabled(false);
						detailSettingsButton.setEnabled(false); showSettings();
						screenSettingsButton.setEnabled(true); simSettingsButton.setEnabled(true);
						detailSettingsButton.setEnabled(true); 
					}else if(taskType==5){ //Copy実行//
						// The header row is wrapped as a one-row table so it converts with the
						// same routine, and the data rows follow it. For the screening table this
						// gives code, a tab and 銘柄名, then one line per stock.
						String[][] combinedRows=new String[1][]; combinedRows[0]=currentHeaders; 
						copyToClipboard(toTsv(combinedRows)+toTsv(currentRows));
					}else if(taskType==6){ //CSV出力//
						String[][] combinedRows=new String[1][]; combinedRows[0]=currentHeaders; 
						saveCsv(toCsv(combinedRows)+toCsv(currentRows),csvName);		
					}//End if
					// Clearing both flags releases any caller waiting in queueTask.
					busy=false; taskPending=false; 
				}//End if
			
				try{ Thread.sleep(500); }catch(InterruptedException e){}
				if(i%10==9){ this.doLayout(); i=0; }else i++;	
			}//End of while 
			// Reached only after running is cleared. The frame's references are dropped before
			// disposal.
			cleanup(); this.dispose(); System.gc();
		}//End of method run//

		//// 静的メソッド　Tableのテキスト化//
		static String toCsv(String[][] rows){ 
			// Every cell is wrapped in double quotes and separated by commas, and each row ends in
			// CRLF. Null cells become empty quotes, so {a, null, c} gives "a","","c". Rows that
			// are null or have fewer than two cells produce only the line break. Null or empty
			// input returns an empty string.
			if(rows==null || rows.length==0) return "";
			StringBuffer buffer=new StringBuffer(); 
			for(int i=0;i<rows.length;i++){ 
				if(rows[i]!=null && rows[i].length-1>0){ 
					for(int j=0;j<rows[i].length-1;j++){ 
						buffer.append('"'); 
						if(rows[i][j]!=null) buffer.append(rows[i][j]); buffer.append("\","); 
					}//End of for
					buffer.append('"'); 
					if(rows[i][rows[i].length-1]!=null) buffer.append(rows[i][rows[i].length-1]); buffer.append("\""); 
				}//End if
				buffer.append("\r\n"); 
			}//End of for 
			return buffer.toString(); 
		}//End of method toCsv//

		static String toTsv(String[][] rows){
			// Follows the same row rules as toCsv but uses tabs, no quoting and LF line ends, so
			// {a, null, c} gives a, tab, tab, c.
			if(rows==null || rows.length==0) return "";
			StringBuffer buffer=new StringBuffer(); 
			for(int i=0;i<rows.length;i++){
				if(rows[i]!=null && rows[i].length-1>0){
					for(int j=0;j<rows[i].length-1;j++){ 
						if(rows[i][j]!=null) buffer.append(rows[i][j]); buffer.append("\t"); 
					}//End of for 
					if(rows[i][rows[i].length-1]!=null) buffer.append(rows[i][rows[i].length-1]); 
				}//End if
				buffer.append("\n"); 
			}//End of for
			return buffer.toString();
		}//End of method toTsv//

		static void copyToClipboard(String content){ 
			// Places plain text on the system clipboard with no owner to be told when the contents
			// are replaced.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(content),null); 
		}//End of method copyToClipboard//

		void saveCsv(String content,String baseName){
			// The start folder comes from the user preference key sdr, defaulting to the home
			// directory. It is updated to the chosen file's folder after each successful save.
			java.util.prefs.Preferences preferences=java.util.prefs.Preferences.userRoot().node("/MarketCode1003"); 
			String initialDir=(new java.io.File(preferences.
				get("sdr",System.getProperty("user.home")))).getAbsolutePath(); 
			// The suggested name counts up from _0: if name_0.csv and name_1.csv exist, name_2.csv
			// is proposed.
			File defaultFile=new File(initialDir+"\\"+baseName+"_0.csv"); int counter=1; 
			while(defaultFile.exists()==true){ defaultFile=new File(initialDir+"\\"
				+baseName+"_"+counter+".csv"); counter++; }
			JFileChooser fileChooser=new JFileChooser(initialDir); fileChooser.setSelectedFile(defaultFile); 
			fileChooser.setDragEnabled(false); 
			// Any dialog result other than cancel writes the file.
			if(fileChooser.showSaveDialog(this)!=JFileChooser.CANCEL_OPTION){
				File outputFile=fileChooser.getSelectedFile(); 
				// FileWriter writes the text in the platform's default encoding.
				try{ FileWriter writer=new FileWriter(outputFile); writer.write(content); writer.close();
					preferences.put("sdr",outputFile.getParentFile().getAbsolutePath()); preferences.flush(); 
					// On Windows the user may open the saved file in its associated application.
					// Windows 95 and 98 on x86 use start; others use cmd /C. A launch failure is
					// reported, but the file stays saved.
					if(System.getProperty("os.name").toLowerCase().indexOf("win")!=-1 
					&& JOptionPane.showConfirmDialog(this,"アプリケーションを起動しますか｡",
					"情報",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){ try{ 
						if((System.getProperty("os.name").toLowerCase().indexOf("windows 95")!=-1 
						|| System.getProperty("os.name").toLowerCase().indexOf("windows 98")!=-1) 
						&& System.getProperty("os.arch").toLowerCase().indexOf("x86")!=-1)
							Runtime.getRuntime().exec("start \""+outputFile.getCanonicalPath()+"\"");
						else Runtime.getRuntime().exec("cmd /C \""+outputFile.getCanonicalPath()+"\"");
					}catch(Exception err){ 
						JOptionPane.showMessageDialog(this,"起動できませんでした\r\n"+err+"\r\n"+err.getMessage()); return; }
					}//End if
				}catch(Exception err) { JOptionPane.showMessageDialog(this,"保存できませんでした\r\n"+err); return; } 
			}//End if
		}//End of method saveCsv//

		/**
		 * Drops every component, table, row array and the shared context so the closed frame holds
		 * nothing large. The row arrays are emptied cell by cell. The condition tabs and rule
		 * editor are released through their own methods before being set to null.
		 */
		void cleanup(){ 
			this.removeAll();
			titleLabel=null; footerLabel=null; conditionLabel=null; 
			totalCountLabel=null; avgProfitRateLabel=null; avgTradeDaysLabel=null; countLabel=null;
			actionPanel=null; settingsPanel=null; centerPanel=null; conditionContainer=null; rulePanel=null;
			screenButtonsPanel=null; simulationButtonsPanel=null; detailButtonsPanel=null;
			settingsContainer=null; statsPanel=null; screeningPanel=null; simulationPanel=null; 
			detailPanel=null; calcButton=null;  screenSettingsButton=null; simSettingsButton=null; 
			detailSettingsButton=null; 
			detailListButton=null; previousResultButton=null;
			screeningScroll=null; simulationScroll=null; detailScroll=null; 
			screeningTable=null; simulationTable=null; detailTable=null; context=null; 
			simulationState=null; launchButton=null; thread=null; 
			if(simulationRows!=null){ 
				for(int i=0;i<simulationRows.length;i++){ if(simulationRows[i]!=null){ 
					for(int j=0;j<simulationRows[i].length;j++) simulationRows[i][j]=null; 
					simulationRows[i]=null; } } }simulationRows=null;
			if(detailRows!=null){ for(int i=0;i<detailRows.length;i++){ 
				if(detailRows[i]!=null){ for(int j=0;j<detailRows[i].length;j++) 
				detailRows[i][j]=null; detailRows[i]=null; } } }detailRows=null; 
			currentRows=null; currentHeaders=null; 
			if(conditionView!=null) conditionView.release();
			if(ruleEditor!=null) ruleEditor.disposeRows(); conditionView=null; ruleEditor=null; csvName=null; 
		}//End of method cleanup//
	}//End of class ScreeningFrame//
