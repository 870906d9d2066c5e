/*
 * Holds a target's integer position and a covered flag that starts false.
 */
import java.awt.Point;

public class Target {
	Point p1;
	boolean covered = false;
	Target(Point pos){
		p1 = pos;
	}
}
