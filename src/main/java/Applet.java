/*
 * Runs the Board inside an applet, with the board centered above a gray strip of its controls.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JApplet;
import javax.swing.JPanel;

public class Applet extends JApplet {

	private static final long serialVersionUID = 1L;

	@Override
	public void init() {
		Board board =  new Board();
		JPanel bbPanel = new JPanel();
		bbPanel.setLayout(new FlowLayout());
		bbPanel.setBackground(Color.gray);
		// The strip holds the board's own prev, lev and next components, in that order.
		bbPanel.add(board.prev);
		bbPanel.add(board.lev);
		bbPanel.add(board.next);
		this.setLayout(new BorderLayout());
		this.add(bbPanel,BorderLayout.SOUTH);
		this.add(board,BorderLayout.CENTER);		
	}
}
