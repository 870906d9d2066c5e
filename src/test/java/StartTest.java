/*
 * Checks that both starts, the Lasers frame and the Applet after init(), put a Board at the center
 * of a BorderLayout content pane, with a bar holding its Previous button, level label and Next
 * button in the south, on level 1 with both buttons disabled.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import org.junit.Test;

// both starts lay the board out with the Previous / Level 1 / Next bar below it
public class StartTest {

	@Test
	public void desktopStartShowsBoardAndBar() {
		Lasers frame = new Lasers();
		try {
			assertEquals("Lasers", frame.getTitle());
			assertEquals(new Dimension(480, 385), frame.getSize());
			assertLaidOut(frame.getContentPane());
		} finally {
			// Disposing in finally frees the window even when an assertion fails.
			frame.dispose();
		}
	}

	@Test
	public void appletStartShowsBoardAndBar() {
		Applet applet = new Applet();
		applet.init();
		assertLaidOut(applet.getContentPane());
	}

	private void assertLaidOut(Container pane) {
		BorderLayout layout = (BorderLayout) pane.getLayout();
		Board board = (Board) layout.getLayoutComponent(BorderLayout.CENTER);
		Container bar = (Container) layout.getLayoutComponent(BorderLayout.SOUTH);
		// Order matters here: the bar must hold exactly these three, left to right.
		assertArrayEquals(new Component[] { board.prev, board.lev, board.next }, bar.getComponents());
		assertEquals(" Level 1 ", board.lev.getText());
		assertFalse(board.prev.isEnabled());
		assertFalse(board.next.isEnabled());
	}
}
