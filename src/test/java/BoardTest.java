import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

// plays the board through its own mouse listeners and buttons
public class BoardTest {

	/**
	 * JUnit builds a new instance per test, so every test starts from a fresh Board.
	 */
	Board board = new Board();

	@Test
	public void endPointDragTurnsMirror() {
		drag(5, 185, 210, 190, 216);
		assertMirror(0, 150, 244, 190, 216);
	}

	@Test
	public void bodyDragMovesMirror() {
		// Pressing mid-mirror at (154,193) shifts both ends by (50,-80): (133,213)-(175,173)
		// becomes (183,133)-(225,93).
		drag(10, 154, 193, 204, 113);
		assertMirror(1, 183, 133, 225, 93);
	}

	@Test
	public void refusedDragsLeaveMirror() {
		// end point outside the level, past the left wall
		drag(1, 133, 213, 20, 213);
		// both ends inside, but the mirror crosses a wall
		drag(1, 185, 210, 370, 100);
		// across the other mirror
		drag(1, 185, 210, 160, 180);
		// 2 px from the laser source
		drag(1, 133, 213, 118, 224);
		assertMirror(0, 150, 244, 185, 210);
		assertMirror(1, 133, 213, 175, 173);
		
		// 4 px from the target
		drag(10, 154, 193, 154, 93);
		drag(1, 175, 73, 375, 144);
		assertMirror(1, 133, 113, 175, 73);
		
		// about 4.5 px from the switch of level 12
		board.level = 11;
		drag(1, 196, 125, 170, 40);
		assertMirror(1, 143, 112, 196, 125);
	}

	@Test
	public void laserReflectsEndsAtWallAndCoversTarget() {
		// the first ray hits the lower mirror: angle out equals angle in about the mirror
		Line2D.Double in = board.laserSegments.get(0), out = board.laserSegments.get(1);
		Line2D.Double mirror = board.mirrors[0].get(0);
		// The reflected ray must start where the incoming one stops.
		assertEquals(in.getP2(), out.getP1());
		assertEquals(0, mirror.ptLineDist(in.getP2()), 1e-3);
		double mirrorAngle = angle(mirror), inAngle = angle(in), outAngle = angle(out);
		// A reflection makes out - m equal -(in - m) modulo 2π, so the sum must fold to 0.
		// Reversing the mirror's direction only adds 2π.
		assertEquals(0, Math.IEEEremainder(outAngle - mirrorAngle + (inAngle - mirrorAngle), 2 * Math.PI), 1e-9);
		
		// the last one stops on a wall
		Point2D end = board.laserSegments.get(board.laserSegments.size() - 1).getP2();
		assertEquals(0, wallDistance(board.levels[0], end), 1e-3);
		
		Target target = board.targets[0].get(0);
		assertFalse(target.covered);
		winLevel1();
		assertTrue(target.covered);
		// Turning the mirror back must clear the cover again.
		drag(5, 190, 216, 185, 210);
		assertFalse(target.covered);
	}

	@Test
	public void switchOpensFilter() {
		board.level = 4;
		Target lever = board.switches[4].get(0);
		drag(10, 141, 51, 156, 152);
		assertFalse(lever.covered);
		assertEquals(new Point2D.Double(312, 193), board.laserSegments.get(1).getP2());
		
		// the mirror at 45 degrees sends the upper beam onto the switch, the lower one now runs through the filter
		drag(10, 189, 77, 176, 132);
		assertTrue(lever.covered);
		assertEquals(new Point2D.Double(430, 193), board.laserSegments.get(1).getP2());
		
		drag(10, 176, 132, 189, 77);
		assertFalse(lever.covered);
		assertEquals(new Point2D.Double(312, 193), board.laserSegments.get(1).getP2());
	}

	@Test
	public void winEnablesNextAndLastLevelSaysYouWin() {
		winLevel1();
		assertTrue(board.next.isEnabled());
		board.next.doClick();
		assertEquals(" Level 2 ", board.lev.getText());
		assertTrue(board.prev.isEnabled());
		assertFalse(board.next.isEnabled());
		board.prev.doClick();
		assertEquals(" Level 1 ", board.lev.getText());
		assertFalse(board.prev.isEnabled());
		
		board.level = 11;
		// Two legs, ten steps each: down to (170,193), then across to (387,193).
		drag(10, 170, 268, 170, 193, 387, 193);
		drag(10, 360, 200, 382, 209);
		drag(10, 414, 186, 392, 177);
		drag(10, 143, 112, 243, 205);
		drag(10, 196, 125, 257, 182);
		assertFalse(board.next.isEnabled());
		assertEquals("Next Level", board.next.getText());
		drag(1, 250, 194, 250, 260);
		assertEquals("You Win!", board.next.getText());
		assertFalse(board.next.isEnabled());
	}

	@Test
	public void clickPrintsItsPosition() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Printed text is captured, and System.out is restored in finally so later tests still
		// print.
		System.setOut(new PrintStream(printed, true));
		try {
			board.mouseClicked(event(MouseEvent.MOUSE_CLICKED, 12, 34));
		} finally {
			System.setOut(stdout);
		}
		assertEquals("12 34 ", printed.toString());
	}

	private void winLevel1() {
		drag(10, 154, 193, 154, 93);
		drag(4, 175, 73, 179, 77);
		drag(4, 185, 210, 190, 216);
	}

	// press at the first point, then drag through the others in so many steps each, then release
	private void drag(int steps, int... points) {
		board.mousePressed(event(MouseEvent.MOUSE_PRESSED, points[0], points[1]));
		// Integer interpolation lands exactly on each point when k == steps. For example, 185 to
		// 190 in 5 steps visits 186, 187, 188, 189, 190. With 1 step the mirror jumps straight
		// there.
		for (int i = 2; i < points.length; i += 2)
			for (int k = 1; k <= steps; k++)
				board.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, points[i - 2] + (points[i] - points[i - 2]) * k / steps,
						points[i - 1] + (points[i + 1] - points[i - 1]) * k / steps));
		board.mouseReleased(event(MouseEvent.MOUSE_RELEASED, points[points.length - 2], points[points.length - 1]));
	}

	private MouseEvent event(int id, int x, int y) {
		return new MouseEvent(board, id, 0, 0, x, y, 1, false);
	}

	private void assertMirror(int index, double x1, double y1, double x2, double y2) {
		Line2D.Double mirror = board.mirrors[board.level].get(index);
		assertEquals(new Point2D.Double(x1, y1), mirror.getP1());
		assertEquals(new Point2D.Double(x2, y2), mirror.getP2());
	}

	private static double angle(Line2D.Double line) {
		return Math.atan2(line.y2 - line.y1, line.x2 - line.x1);
	}

	private static double wallDistance(Polygon level, Point2D p) {
		double min = Double.MAX_VALUE;
		for (int i = 0; i < level.npoints; i++) {
			int j = (i + 1) % level.npoints;
			// The modulo adds the closing edge from the last vertex back to the first.
			min = Math.min(min, Line2D.ptSegDist(level.xpoints[i], level.ypoints[i], level.xpoints[j], level.ypoints[j], p.getX(), p.getY()));
		}
		return min;
	}
}
