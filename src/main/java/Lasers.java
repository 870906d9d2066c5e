/*
 * Runs the same Board layout as a standalone window, which the constructor builds and shows and
 * main invokes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Lasers extends JFrame {

	private static final long serialVersionUID = 1L;

	public Lasers(){
		super();
		Board board = new Board();
		JPanel bbPanel = new JPanel();
		bbPanel.setLayout(new FlowLayout());
		bbPanel.setBackground(Color.gray);
		bbPanel.add(board.prev);
		bbPanel.add(board.lev);
		bbPanel.add(board.next);
		this.setLayout(new BorderLayout());
		this.add(bbPanel,BorderLayout.SOUTH);
		this.add(board,BorderLayout.CENTER);
		
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		// The window is fixed at 480 by 385, with resizing disabled below, so the board area never
		// changes size.
		this.setSize(480, 385);
		this.setLocationRelativeTo(null);
		this.setTitle("Lasers");
		this.setResizable(false);
		// The window is shown last, after every component is added and sized.
		this.setVisible(true);
	}
    public static void main(String args[]) {
        new Lasers();
    }
}
