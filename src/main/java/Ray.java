/*
 * Holds a ray as a start point plus a direction angle.
 */
import java.awt.geom.Point2D;

public class Ray {
	Point2D.Double p1;
	double angle;
	Ray(Point2D.Double pos, double alpha){
		angle = alpha;
		p1 = pos;
	}
}
