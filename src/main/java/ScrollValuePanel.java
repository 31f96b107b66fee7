/*
 * Shows an int plus its unit in a right-aligned label beside up and down arrow buttons. Clicks on
 * both buttons go to actionPerformed, which moves the value by step and redraws the label.
 * setValueAndText sets the value and the text separately. dispose detaches the listeners and drops
 * the references, after which the panel cannot be used.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * 数量入力用のスピナー(取引トレーニングの株数欄)。<br>
 * 値を単位付きで表示し、▲▼ボタンで刻み幅ずつ増減します(0未満にはなりません)。
 */
class ScrollValuePanel extends JPanel implements ActionListener {

	int value;
	int step;
	String unit;

	JLabel text;
	BasicArrowButton up, down;
	NumberFormat nf;

	/**
	 * @param init 初期値
	 * @param step 1回の増減量
	 * @param unit 表示する単位(例: "株")
	 */
	public ScrollValuePanel(int init, int step, String unit) {
		this.value = init;
		this.step = step;
		this.unit = unit;
		nf = NumberFormat.getInstance();
		// With grouping, 12000 with unit 株 shows as 12,000株 where the locale groups by comma.
		nf.setGroupingUsed(true);

		setLayout(new BorderLayout());
		setBackground(Color.white);

		text = new JLabel(nf.format(value) + unit, SwingConstants.RIGHT);
		text.setForeground(Color.black);
		text.setBackground(Color.white);
		text.setFont(new Font("Monospaced", Font.PLAIN, 11));
		text.setOpaque(true);

		up = new BasicArrowButton(SwingConstants.NORTH);
		up.addActionListener(this);
		down = new BasicArrowButton(SwingConstants.SOUTH);
		down.addActionListener(this);
		JPanel arrows = new JPanel(new GridLayout(2, 1));
		arrows.add(up);
		arrows.add(down);

		add(text, BorderLayout.CENTER);
		add(arrows, BorderLayout.EAST);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == up) {
			value += step;
		} else if (e.getSource() == down) {
			value -= step;
			// A value of 50 with step 100 becomes -50 here and is clamped to 0; up has no limit.
			if (value < 0) {
				value = 0;
			}
		} else {
			return;
		}
		text.setText(nf.format(value) + unit);
	}

	/** 現在の値 */
	int getValue() {
		return value;
	}

	/** 値と表示文字列を設定します */
	void setValueAndText(int value, String s) {
		this.value = value;
		// s is shown as given, so the caller must keep it matching value.
		text.setText(s);
	}

	/** メモリ開放 */
	void dispose() {
		if (up != null) {
			up.removeActionListener(this);
		}
		if (down != null) {
			down.removeActionListener(this);
		}
		removeAll();
		up = null;
		down = null;
		text = null;
		unit = null;
		nf = null;
	}
}
