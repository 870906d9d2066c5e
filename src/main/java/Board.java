import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Board extends JPanel implements MouseListener, MouseMotionListener, ActionListener{

	private static final long serialVersionUID = 1L;
	
	// all mirror locations, per level
	ArrayList<Line2D.Double>[] mirrors; 
	
	// determine if a mirror is being dragged
	ArrayList<Integer>[] isDragged; 
	
	// location of all the ray generators and all their angles 
	ArrayList<Ray>[] laserSource;
	
	// all line segments of lasers computed for the current level
	ArrayList<Line2D.Double>laserSegments = new ArrayList<Line2D.Double>();
	
	// locations of all the targets in each level
	ArrayList<Target>[] targets; 
	
	// locations of all the switches in each level
	ArrayList<Target>[] switches; 
	
	// filters (obstacles) that block lasers while their switch is not covered
	ArrayList<Rectangle2D.Double>[] filters; 
	
	// array of the polygons that we need to create
	Polygon[] levels; 
	
	int level = 0;
	int numLevels = 12;

	JButton prev, next;
	JLabel lev;
	
	public Board(){
		// initialize each level's buttons and the prev button to unclickable
		prev = new JButton("Previous Level");
		prev.addActionListener(this);		
		if(level==0)
			prev.setEnabled(false);
		
		next = new JButton("Next Level");
		next.addActionListener(this);
		// computeLasers enables this once every target of the level is covered.
		next.setEnabled(false);
		
		lev = new JLabel(" Level " + (level+1) + " ");
		
		/***************************************
		 * MIRRORS START
		 * Parses a string of points into point objects and draws lines between first and second,
		 * third and forth, etc. Stores these to mirrors[]
		 * ***************************************/
		mirrors = new ArrayList[numLevels];
		
		int index = 0;
		// mirrors for level 1
		mirrors[index++] = addMirrors("150 244 185 210 133 213 175 173");
		
		// mirrors for level 2
		mirrors[index++] = addMirrors("217 127 263 157 330 200 368 226 121 63 161 89");
		
		// mirrors for level 3
		mirrors[index++] = addMirrors("225 30 225 75");
		
		// mirrors for level 4
		mirrors[index++] = addMirrors("62 101 132 45 291 259 376 211");
		
		// mirrors for level 5
		mirrors[index++] = addMirrors("143 274 196 261 141 51 189 77");
		
		// mirrors for level 6
		mirrors[index++] = addMirrors("117 223 168 198 239 198 252 135 273 238 327 238");
		
		// mirrors for level 7
		mirrors[index++] = addMirrors("71 200 131 168 132 168 192 200");
		
		// mirrors for level 8
		mirrors[index++] = addMirrors("182 273 215 238 146 204 190 198");
		
		// mirrors for level 9
		mirrors[index++] = addMirrors("345 85 345 115 380 85 380 115 345 235 345 265 380 235 380 265 270 160 325 160 270 190 325 190 370 150 370 200");
		
		mirrors[index++] = addMirrors("281 82 323 44 398 129 370 175 345 226 320 275 252 295 206 252 144 238 67 227 90 113 143 92");
		
		mirrors[index++] = addMirrors("235 206 244 135 296 278 359 229");
		
		mirrors[index++] = addMirrors("143 274 196 261 143 112 196 125");

		
		// create a unique isDragged for each level to store which points of the mirror is being dragged
		// isDragged[level][mirror number]
		isDragged = new ArrayList[numLevels];
		// isDragged needs one entry per mirror, so it is built after mirrors.
		for(int i = 0; i < numLevels; i++){
			isDragged[i] = new ArrayList<Integer>();
			for(int j = 0; j < mirrors[i].size(); j++){
				isDragged[i].add(0);
			}
		}
		
		/***************************************
		 * LEVELS START
		 * Parses a string of points into point objects and draws lines between the points, 
		 * then finally making a line between first and last. Stores these to levels[]
		 * ***************************************/
		levels = new Polygon[numLevels];
		
		index = 0;
		// Level 1
		levels[index++] = makePoly("30 22 400 22 400 163 204 163 400 298 30 298");
		
		// Level 2
		levels[index++] = makePoly("123 9 188 52 157 145 228 75 304 126 277 235 352 156 415 199 295 313 202 252 228 172 168 229 81 172");
		
		// Level 3
		levels[index++] = makePoly("225 5 395 245 280 170 340 290 225 155 110 290 170 170 55 245");
		
		// Level 4
		levels[index++] = makePoly("30 21 438 21 438 295 30 295");
		
		// Level 5
		levels[index++] = makePoly("42 23 312 23 312 136 430 136 430 210 312 210 312 305 42 305");
		
		// Level 6
		levels[index++] = makePoly("30 22 440 22 440 298 30 298");
		
		// Level 7
		levels[index++] = makePoly("20 11 240 11 240 202 369 202 369 163 455 163 455 290 369 290 369 251 240 251 240 290 20 290");
		
		// Level 8
		levels[index++] = makePoly("90 20 440 20 440 300 90 300 90 200 20 200 20 100 90 100");
		
		// Level 9
		levels[index++] = makePoly("30 20 250 20 250 150 350 150 350 125 325 125 325 75 400 75 400 125 375 125 375 225 400 225 400 275 325 275 325 225 350 225 350 200 250 200 250 250 30 250 ");
		
		// Level 10
		levels[index++] = makePoly("21 108 115 25 166 103 277 104 220 11 436 28 433 193 328 188 416 268 281 317 148 310 197 214 102 302 20 224");

		// Level 11
		levels[index++] = makePoly("30 22 440 22 440 298 30 298");

		// Level 12
		levels[index++] = makePoly("42 164 166 41 166 36 312 36 312 116 430 116 430 210 312 210 312 305 42 305");

		
		/***************************************
		 * LASERS START
		 * Parses a string of points into point objects in format (x y degrees)
		 * Stores to laserSource[]
		 * ***************************************/
		// contains more than one set of object arrays per array since we may have more than 1 source point
		laserSource = new ArrayList[numLevels];
		
		// source at (130, 80) sending one ray every 2 degrees, starting at 0 (towards the east)
		index = 0;
		// Going from 0 to 360 in steps of 2 gives 181 rays, and both 0 and 360 point east.
		String str = "";
		for(int i = 0; i <= 360; i+=2)
			str = str + "130 80 " + i + " ";
		laserSource[index++] = makeLasers("116 224 20");
		
		laserSource[index++] = makeLasers("145 56 105");
		
		laserSource[index++] = makeLasers("80 220 310 370 220 230");
		
		laserSource[index++] = makeLasers("48 162 0 202 26 90 430 157 180 225 228 270");
		
		laserSource[index++] = makeLasers("55 142 0 56 193 0");
		
		laserSource[index++] = makeLasers("210 156 20");
		
		laserSource[index++] = makeLasers(str); // level 7
		
		laserSource[index++] = makeLasers("51 156 20 365 57 110");
		
		laserSource[index++] = makeLasers(str); // level 9
		
		laserSource[index++] = makeLasers("224 163 180");
		
		laserSource[index++] = makeLasers("210 156 20");
		
		laserSource[index++] = makeLasers("56 193 0");

		
		/***************************************
		 * TARGETS START
		 * Parses a string of points into target objects (x y). Stores these to targets[]
		 * ***************************************/
		// contains more than one set of object arrays per array since we may have more than 3
		targets = new ArrayList[numLevels];
		
		index = 0;
		targets[index++] = addTargets("379 144");
		
		targets[index++] = addTargets("364 198 249 122"); 
		
		targets[index++] = addTargets("138 247 312 247");
		
		targets[index++] = addTargets("47 143 240 30 431 175 181 225"); 
		
		targets[index++] = addTargets("377 183 169 293");
		
		targets[index++] = addTargets("220 69 185 110 214 109 246 99 285 160 239 138 230 154 173 135 124 190 164 176 173 222 131 240 90 "
				+ "243 137 260 195 230 234 263 256 233 309 188 340 215 298 223 338 257 370 259 227 198 263 186 289 250 179 254");
		
		targets[index++] = addTargets("409 170 409 282 446 170 446 282");
		
		targets[index++] = addTargets("381 218 197 39 40 121");
		
		targets[index++] = addTargets("330 230 330 269 394 269 394 230 330 119 394 119 394 80 330 80 330 100 363 100 394 100 330 250 363 250 394 250");
		
		targets[index++] = addTargets("108 73 284 49 403 160 347 259 208 283 100 252");
		
		targets[index++] = addTargets("41 283 167 268 207 104 273 180 296 57 298 117 331 68 371 111");
		
		targets[index++] = addTargets("347 165");
		

		/***************************************
		 * FILTERS/OBSTACLES START
		 * ***************************************/
		// only some levels have filters
		filters = new ArrayList[numLevels];
		
		// Filters exist only at indexes 4, 7 and 11 (levels 5, 8 and 12), and switches use the
		// same indexes.
		filters[4] = addFilters("312 136 332 210");
		
		filters[7] = addFilters("70 100 90 200");
		
		filters[11] = addFilters("312 116 332 210");
		

		/***************************************
		 * SWITCHES START
		 * ***************************************/				
		// only some levels have switches, one per filter
		switches = new ArrayList[numLevels];
	
		// Switches reuse Target for their position and covered flag.
		switches[4] = addTargets("166 38");
		
		switches[7] = addTargets("365 269");
		
		switches[11] = addTargets("166 38");
		
		// compute the lasers for the first time
		computeLasers();
		
		// make the user able to interact with the mouse
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	// Given a string of points will parse the points and make rectangle2ds out of them
	// Filters/obstacles (aka rectangle2ds) are made up of x, y and any two diagonal points
	private ArrayList<Rectangle2D.Double> addFilters(String string) {
		// remember to subtract coordinates since rectangle2ds aren't made starting at 0,0
		
		// create temp AL we will return later
		ArrayList<Rectangle2D.Double> filters = new ArrayList<Rectangle2D.Double>();
		
		// parse!!
		Scanner scan = new Scanner(string);
		while(scan.hasNext()){
			// get first 4 values
			int x = scan.nextInt();
			int y = scan.nextInt();
			int w = scan.nextInt();
			int h = scan.nextInt();
			
			// The second pair is the opposite corner. The first pair must be the top-left corner,
			// since it becomes the rectangle origin. Example: "312 136 332 210" gives x 312, y
			// 136, width 20, height 74.
			w = Math.abs(w - x);
			h = Math.abs(h - y);

			// add to the arraylist
			filters.add(new Rectangle2D.Double(x, y, w, h));
			
		}

		return filters;
	}

	// given a String of (x y angle) triples, make and return the Lasers
	private ArrayList<Ray> makeLasers(String str) {
		// create temp AL we will return later
		ArrayList<Ray> ray = new ArrayList<Ray>();
		
		// parse!!
		Scanner scan = new Scanner(str);
		while(scan.hasNext()){
			// get first 3 values
			int x = scan.nextInt();
			int y = scan.nextInt();
			int angle = scan.nextInt();
			
			// create new ray using values parsed and add it to the arraylist
			ray.add(new Ray(new Point2D.Double(x, y), angle));
		}
		
		return ray;
	}
	
	// given a String of end points, make and return an arrayList of the mirrors
	private ArrayList<Line2D.Double> addMirrors(String str) {
		// create temp AL we will return later
		ArrayList<Line2D.Double> mirror = new ArrayList<Line2D.Double>();
		
		// parse!!
		Scanner scan = new Scanner(str);
		while(scan.hasNext()){
			// get first point
			int x1 = scan.nextInt();
			int y1 = scan.nextInt();

			// get second point
			int x2 = scan.nextInt();
			int y2 = scan.nextInt();
			
			// create new line using points parsed and add it to the arraylist
			mirror.add(new Line2D.Double(new Point(x1, y1), new Point(x2, y2)));
		}
		
		return mirror;
	}
	
	// given a String of points, make and return an arrayList of the target/switch points
	private ArrayList<Target> addTargets(String str) {
		// create temp AL we will return later
		ArrayList<Target> target = new ArrayList<Target>();
		
		// parse!!
		Scanner scan = new Scanner(str);
		while(scan.hasNext()){
			// get x and y
			int x1 = scan.nextInt();
			int y1 = scan.nextInt();
			
			// create new point using points parsed and add it to the arraylist
			target.add(new Target(new Point(x1, y1)));
		}
		
		return target;
	}

	// given a String of points describing a polygon, make and return that polygon
	private Polygon makePoly(String str){
		// temp poly we will return later
		Polygon newLevel = new Polygon();
		
		// parse!!
		Scanner scan = new Scanner(str);
		while(scan.hasNext()){
			int x = scan.nextInt();
			int y = scan.nextInt();
			newLevel.addPoint(x, y);
		}
		
		// return the new polygon
		return newLevel;
	}
	
	public void paint(Graphics g){
		// convert graphics to Graphics2D since that has antialiasing 
		Graphics2D g2 = (Graphics2D)g;
		
		// antialiasing for the lasers and mirrors
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// paint panel gray
		g2.setColor(Color.gray);
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());
		
		// paint the level white
		g2.setColor(Color.white);
		g2.fillPolygon(levels[level]);
		
		// paint the targets red if touched by a laser, black otherwise
		for (Target t : targets[level]) {
			if (t.covered)
				g2.setColor(Color.red);
			else
				g2.setColor(Color.black);
			// Draws an 11 px dot centred on the point.
			g2.fillOval(t.p1.x-5, t.p1.y-5, 11, 11);
		}
		
		g2.setColor(Color.red);
		for (Ray r : laserSource[level]) {
			g2.fillOval((int)r.p1.x-2, (int)r.p1.y-2, 5, 5);

		}

		
		// for each lasersegement we have in the current level, draw it (we do multiple since we bounce off mirrors)
		for (Line2D.Double seg : laserSegments){ 
			// Segment ends are doubles, so they are rounded to the nearest pixel before drawing.
			g2.drawLine((int) Math.round(seg.x1), (int) Math.round(seg.y1), (int) Math.round(seg.x2), (int) Math.round(seg.y2));
		}
		
		// paint the switches (if they exist for this level)
		if(switches[level]!=null)
			for(int i=0; i<switches[level].size(); i++) {
				Target t = switches[level].get(i);
				if (t.covered)
					g2.setColor(Color.red);
				else{
					g2.setColor(Color.green);
					// A filter is drawn only while its switch is uncovered, matching when the
					// trace treats it as a wall.
					g2.fillRect((int)filters[level].get(i).getX(), (int)filters[level].get(i).getY(), (int)filters[level].get(i).getWidth(), (int)filters[level].get(i).getHeight());
				}
				g2.fillOval(t.p1.x-5, t.p1.y-5, 11, 11);
			}
		
		// paint the mirrors black
		g2.setColor(Color.black);
		for (Line2D.Double seg : mirrors[level])
			g2.drawLine((int) seg.x1, (int) seg.y1, (int) seg.x2, (int) seg.y2);
	
	}
	
	/**
	 * Prints "x y " in the same space-separated form the level strings in the constructor use.
	 */
	@Override
	public void mouseClicked(MouseEvent arg0) {
		// when we click, prints out the location
		System.out.print(arg0.getX() + " " + arg0.getY() + " ");
		
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}
	// used to store the location when we initially clicked
	Point startDrag = new Point(0,0);
	
	@Override
	public void mousePressed(MouseEvent arg0) {
		// to determine if we will drag or not
		int setIndex = 0;
		double minLen = Double.MAX_VALUE;
		
		// for each mirror in the current level check if we clicked on the line segment
		for (int i = 0 ; i < mirrors[level].size(); i++) {
			// capture the mouse's current x/y
			Point mouse = new Point(arg0.getX(), arg0.getY());
			
			// if we're on the first point of the mirror
			// and the distance between mouse and first point is the smallest so far then this is the one we will drag
			if (mouse.distance(mirrors[level].get(i).getP1()) < 10 && mouse.distance(mirrors[level].get(i).getP1()) < minLen) {
				// keep links to correct index 
				isDragged[level].set(setIndex, 0);
				setIndex = i;
				minLen = mouse.distance(mirrors[level].get(i).getP1());
				// point that we clicked on is being dragged
				isDragged[level].set(i, 1);
			}
			
			// for second point of mirror. everything here is the same as above
			if (mouse.distance(mirrors[level].get(i).getP2()) < 10 && mouse.distance(mirrors[level].get(i).getP2()) < minLen) {
				isDragged[level].set(setIndex, 0);
				setIndex = i;
				minLen = mouse.distance(mirrors[level].get(i).getP2());
				isDragged[level].set(i, 2);
			}
			
			// distance between point and a line segment
			if (mirrors[level].get(i).ptSegDist(mouse) < 10 && mirrors[level].get(i).ptSegDist(mouse)+100 < minLen)  {
				isDragged[level].set(setIndex, 0);
				setIndex = i;
				minLen = (mirrors[level].get(i).ptSegDist(mouse)+100);
				isDragged[level].set(i, 3);
				// Only a body grab needs the press point, because the body moves by the offset
				// from it.
				startDrag = mouse;
			}
		}
		
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		// when we let go of the mouse it's not being dragged anymore
		for(int i =0; i < mirrors[level].size(); i++)
			isDragged[level].set(i, 0);
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {
		// don't need to clear out since we only drag one mirror
		for (int i = 0 ; i < mirrors[level].size(); i++) {
			int val = isDragged[level].get(i);
			if (val != 0) {
				
				Line2D.Double newMirror;
				if (val == 1) {
					// check contains
					if (!levels[level].contains(new Point(arg0.getX(), arg0.getY()))) {
						// Leaving the level abandons this move but keeps the drag mark, so
						// dragging back inside resumes.
						return;
					}
					
					// point that we're dragging from is new location, rest of mirror is not changed
					newMirror = new Line2D.Double(new Point2D.Double(arg0.getX(), arg0.getY()), mirrors[level].get(i).getP2());
				}
				else if (val == 2) {
					// check contains
					if (!levels[level].contains(new Point(arg0.getX(), arg0.getY()))) {
						return;
					}
					
					// new point is other point (for above)
					newMirror = new Line2D.Double(mirrors[level].get(i).getP1(), new Point2D.Double(arg0.getX(), arg0.getY()));
				}
				else {
					Point2D.Double p1 = new Point2D.Double(mirrors[level].get(i).getP1().getX() + (arg0.getX() - startDrag.getX()) ,
							mirrors[level].get(i).getP1().getY()+(arg0.getY() - startDrag.getY()));
					Point2D.Double p2 = new Point2D.Double(mirrors[level].get(i).getP2().getX()+(arg0.getX() - startDrag.getX()) ,
							mirrors[level].get(i).getP2().getY()+(arg0.getY() - startDrag.getY()));
					
					// check contains
					if (!levels[level].contains(p1) || !levels[level].contains(p2)) {
						return;
					}
					newMirror = new Line2D.Double(p1, p2);
					
				}
				
				// if line doesn't intersect walls
				// boolean to keep if the mirror should stay where it was, unless it's proved to be dragged correctly
				boolean intersects = false;
				PathIterator iter = levels[level].getPathIterator(null);
				double[] last = new double[2];
				iter.currentSegment(last);
				while (true) {
					// check each wall as a line
					iter.next();
					double[] vals = new double[2];
					iter.currentSegment(vals);
					// The walk stops on SEG_CLOSE, which writes no coordinates and leaves the
					// fresh array at 0,0. A level vertex at (0,0) would therefore end the walk
					// early.
					if (vals[0] == 0 && vals[1] == 0)
						break;
					Line2D.Double line = new Line2D.Double(last[0], last[1], vals[0], vals[1]);
					
					// if line intersects a wall, the mirror stays where it was
					if (line.intersectsLine(newMirror)) {
						intersects = true;
						break;
					}
					last = vals;
				}
				
				// check for mirror intersections
				if (!intersects) {
					// Mirrors may not cross each other.
					for (int j = 0 ; j < mirrors[level].size(); j++) {
						if (i == j)
							continue;
						if (newMirror.intersectsLine(mirrors[level].get(j))) {
							intersects = true;
							break;
						}
					}
				}
				
				// see if we're trying to get on top of a laser
				if (!intersects) {
					for (int j = 0; j < laserSource[level].size(); j++) {
						// A mirror must stay at least 3 px from every source and 5 px from targets
						// and switches, so it cannot cover them.
						if (newMirror.ptSegDist(laserSource[level].get(j).p1) < 3) {
							intersects = true;
							break;
						}
					}
				}
				
				// see if we're trying to get on top of targets
				if (!intersects) {
					for (int j = 0; j < targets[level].size(); j++) {
						if (newMirror.ptSegDist(targets[level].get(j).p1) < 5) {
							intersects = true;
							break;
						}
					}
				}
				
				// see if we're trying to get on top of switches
				if (!intersects && switches[level] != null) {
					for (int j = 0; j < switches[level].size(); j++) {
						if (newMirror.ptSegDist(switches[level].get(j).p1) < 5) {
							intersects = true;
							break;
						}
					}
				}
				
				// if we got here the mirror is good
				if (!intersects) {
					// startDrag advances only when a move is accepted. After rejected moves, the
					// next offset is measured from the last accepted position and the mirror
					// catches up.
					startDrag.x = arg0.getX();
					startDrag.y = arg0.getY();
					// set the drag position to mirror and recompute
					mirrors[level].set(i, newMirror);
					computeLasers();
					repaint();
					
				}
			}
		}
	}
	
	// traces every ray of the current level, updates targets and switches and the next button
	private void computeLasers() {
		// if we reach a really large amount, assume we are in a loop of sorts so don't add more to queue
		int count = 0;
		
		// Clear out all laser segments
		laserSegments.clear();
		
		// rays to be dealt with
		LinkedList<Ray> rayQueue = new LinkedList<Ray>();
		rayQueue.addAll(laserSource[level]);
		
		// for ignoring this reflection in the list when looking for a mirror collision
		ArrayList<Integer> ignoreMirrorList = new ArrayList<Integer>();
		ArrayList<Ray> ignoreRay = new ArrayList<Ray>();
		
		// clear the target's "covered bit" before we say it was (soon to be un-)hit
		for (Target t: targets[this.level])
			t.covered = false;
		
		while(!rayQueue.isEmpty()) {
			Ray laser = rayQueue.remove();

			// Check wall intersections
			Point2D.Double end = rotate(laser.angle, new Point2D.Double(1000, 0));
			end.x += laser.p1.x;
			end.y += laser.p1.y;
			Line2D.Double ray = new Line2D.Double(laser.p1, end);
			double closestWall = Double.MAX_VALUE;
			Point2D.Double wall = null;
			PathIterator iter = levels[this.level].getPathIterator(null);
			double[] last = new double[2];
			// first shares the array that currentSegment fills with the starting vertex. last is
			// later pointed at new arrays, so first keeps that vertex for the closing edge.
			double[] first = last;
			iter.currentSegment(last);
			while (true) {
				iter.next();
				double[] vals = new double[2];
				iter.currentSegment(vals);
				if (vals[0] == 0 && vals[1] == 0)
					break;
				Line2D.Double line = new Line2D.Double(last[0], last[1], vals[0], vals[1]);
				Point2D.Double p2 = getIntersection(line, ray);
				if (p2 != null) {
					double dis = p2.distance(laser.p1);
					if (dis < closestWall) {
						wall = p2;
						closestWall = dis;
					}
				}
				
				last = vals;
			}
			// Check first/last point
			Line2D.Double line = new Line2D.Double(last[0], last[1], first[0], first[1]);
			Point2D.Double p2 = getIntersection(line, ray);
			if (p2 != null) {
				double dis = p2.distance(laser.p1);
				if (dis < closestWall) {
					wall = p2;
					closestWall = dis;
				}
			}
			
			// Check mirror intersections
			// Index of which mirror to ignore, if found
			int ignore = -1;
			// Rays are matched by identity. ignoreRay and ignoreMirrorList are kept at the same
			// positions, so both entries are removed together.
			for(int j=0; j<ignoreRay.size(); j++) {
				if(ignoreRay.get(j) == laser) {
					ignore = ignoreMirrorList.remove(j);
					ignoreRay.remove(j);
					break;
				}
			}
			double closestMirror = Double.MAX_VALUE;
			Point2D.Double mirror = null;
			int mirrorIndex = 0;
			for (int j = 0 ; j < mirrors[this.level].size(); j++) {
				// If this is the one to ignore, ignore it
				if (j == ignore) {
					continue;
				}
				line = mirrors[this.level].get(j);
				p2 = getIntersection(line, ray);
				if (p2 != null) {
					double dis = p2.distance(laser.p1);
					if (dis < closestMirror) {
						mirror = p2;
						closestMirror = dis;
						mirrorIndex = j;
					}
				}
			}
			// Check filter (obstacle) intersections
			if(switches[this.level]!=null) { //Some levels don't have these
				for(int j=0; j<filters[this.level].size(); j++) {
					// Switch j controls filter j. Whenever switches[level] is set, filters[level]
					// must be set with at least as many entries.
					if(!switches[this.level].get(j).covered) { //A filter is open while its switch is covered
						// Check each side of filter
						Rectangle2D.Double filter = filters[this.level].get(j);
						for(int k=0; k<4; k++) {
							Line2D.Double filterEdge = null;
							if(k==0)
								filterEdge = new Line2D.Double(filter.getX(), filter.getY(), filter.getX(), filter.getY() + filter.getHeight());
							else if(k==1)
								filterEdge = new Line2D.Double(filter.getX(), filter.getY(), filter.getX() + filter.getWidth(), filter.getY());
							else if(k==2)
								filterEdge = new Line2D.Double(filter.getX() + filter.getWidth(), filter.getY(), filter.getX()
										+ filter.getWidth(), filter.getY() + filter.getHeight());
							else if(k==3)
								filterEdge = new Line2D.Double(filter.getX(), filter.getY() + filter.getHeight(), filter.getX()
										+ filter.getWidth(), filter.getY() + filter.getHeight());
							
							//Check intersection
							Point2D.Double p3 = getIntersection(filterEdge, ray);
							if (p3 != null) {
								double dis = p3.distance(laser.p1);
								// Filter hits are compared against closestWall, so a closed filter
								// stops the beam like a wall and a mirror behind it is not
								// reached.
								if (dis < closestWall) {
									wall = p3;
									closestWall = dis;
								}
							}
						}
					}
				}
			}
			
			// If mirror reflection
			if(closestMirror < closestWall) {
				Line2D.Double segment = new Line2D.Double(laser.p1, mirror);
				laserSegments.add(segment);
				
				// Compute reflection
				Line2D.Double mirrorSegment = mirrors[this.level].get(mirrorIndex);
				
				// Both angles are measured so that rayAngle equals the rotate() angle minus 90.
				// Example: a ray heading east has rayAngle -90, and a vertical mirror has
				// mirrorAngle 0. That gives 0 + (0 - (-180)) = 180, which points west.
				double rayAngle = Math.toDegrees(-Math.atan2((segment.x2 - segment.x1),(segment.y2 - segment.y1)));
				double mirrorAngle = Math.toDegrees(-Math.atan2((mirrorSegment.x2-mirrorSegment.x1), (mirrorSegment.y2-mirrorSegment.y1)));
				double angle = mirrorAngle +((mirrorAngle - (rayAngle -90)));
				
				Ray reflection = new Ray(mirror, angle);
				
				// Ignore this reflection in the list when looking for a mirror collision
				ignoreRay.add(reflection);
				ignoreMirrorList.add(mirrorIndex);
				
				// Queued reflections are capped at 5000 so rays bouncing between facing mirrors
				// end. Rays already queued are still traced.
				if(count<5000)
					rayQueue.add(reflection);
				count++;
			} else
				laserSegments.add(new Line2D.Double(laser.p1, wall));
			
			// Check targets
			for (Target t: targets[this.level])
				if (laserSegments.get(laserSegments.size() - 1).ptSegDist(t.p1) < 5)
					t.covered = true;
			
			// Check switches
			if(switches[this.level] != null)
				for (Target t: switches[this.level])
					if (laserSegments.get(laserSegments.size() - 1).ptSegDist(t.p1) < 5)
						if(!t.covered)  {
							t.covered = true;
							this.computeLasers();
							return;
						}
		} 
		
		// A switch that no beam reaches any more is uncovered and the trace is redone, since its
		// filter blocks again.
		if(switches[this.level] != null)
			for (Target t : switches[this.level]) {
				if (t.covered) {
					//Make sure it's still covered
					boolean found = false;
					for (Line2D.Double seg : laserSegments)
						if (seg.ptSegDist(t.p1) < 5) {
							found = true;
							break;
						}
					if (!found) {
						t.covered = false;
						this.computeLasers();
						return;
					}
				}
			}
		
		//Check if we've won
		boolean done = true;
		for (Target t: targets[this.level])
			if (!t.covered)
				done = false;
		if (done) {
			// On the last level there is nothing to advance to, so the button shows the win text
			// and stays disabled.
			if (this.level != numLevels-1)  {
				next.setEnabled(true);
			}
			else  {
				next.setText("You Win!");
				next.setEnabled(false);
			}
		}
		else  {
			// Restores the text when a win turns back into a loss after a mirror is moved.
			next.setText("Next Level");
			next.setEnabled(false);
		}
	}


	@Override
	public void mouseMoved(MouseEvent arg0) {

	}
	
	/**
	 * Returns null when the segments don't touch or are parallel.
	 */
	public static Point2D.Double getIntersection(Line2D line1, Line2D line2) {
		 
		if (!line1.intersectsLine(line2) ) 
			return null;
		
		double x1line1 = line1.getX1();
		double y1line1 = line1.getY1();
		double x2line1 = line1.getX2();
		double y2line1 = line1.getY2();
		double x1line2 = line2.getX1();
		double y1line2 = line2.getY1();
		double x2line2 = line2.getX2();
		double y2line2 = line2.getY2();
		
		// Shared endpoints are returned directly. Segments meeting end to end may be collinear,
		// and there the formula below has a zero determinant.
		if (x1line1 == x1line2 && y1line1 == y1line2) 
			return new Point2D.Double (x1line1,y1line1);
		if (x1line1 == x2line2 && y1line1 == y2line2)
			return new Point2D.Double (x1line1,y1line1);
		if (x2line1 == x1line2 && y2line1 == y1line2)
			return new Point2D.Double (x2line1,y2line1);
		if (x2line1 == x2line2 && y2line1 == y2line2)
			return new Point2D.Double (x2line1,y2line1);
		
		// Each line is written as a·x + b·y + e = 0 with a = dyline and b = dxline. The point
		// comes from Cramer's rule, and the check below rejects a zero determinant.
		double dyline1 = -(y2line1 - y1line1);
		double dxline1 = x2line1 - x1line1;
		
		double dyline2 = -(y2line2 - y1line2);
		double dxline2 = x2line2 - x1line2;
		
		double e = -(dyline1*x1line1)-dxline1*y1line1;
		double f = -(dyline2*x1line2)-dxline2*y1line2;
		
		if((dyline1*dxline2 - dyline2*dxline1) == 0)
			return null;
			  
		//Assuming there is an intersection:
		return new Point2D.Double (-(e*dxline2-dxline1*f)/(dyline1*dxline2-dyline2*dxline1),-(dyline1*f-dyline2*e)/(dyline1*dxline2-dyline2*dxline1));
	}
	
	// rotates a point by angle (which is in degress) and returns the computed point
	public Point2D.Double rotate(double a, Point2D.Double p) {
		Point2D.Double ret = new Point2D.Double();
		
		// This is the standard rotation. Since screen y points down, a positive angle turns
		// clockwise on screen. Rotating (1000, 0) by 90 gives about (0, 1000), straight down.
		a = Math.toRadians(a);
		ret.x = p.x*Math.cos(a) - p.y*Math.sin(a);
		ret.y = p.x*Math.sin(a) + p.y*Math.cos(a);
		
		return ret;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// if we go to next level, set prev to clickable, increase level
		// update lev label, compute lasers for that level and repaint!
		if (((JButton)arg0.getSource()).getText().equals("Next Level")) {
			prev.setEnabled(true);
			level ++;
			lev.setText(" Level " + (level+1) + " ");
			computeLasers();
			repaint();
		}
		
		// if we go to prev level, possibly disable prev, reset the next button's text, then update like above
		else if (((JButton)arg0.getSource()).getText().equals("Previous Level")) {
			// Going back from index 1 reaches the first level, which has no previous one.
			if (level == 1)
				prev.setEnabled(false);
			// The text may have been "You Win!", and computeLasers only re-enables the button when
			// it reads "Next Level".
			next.setText("Next Level");
			level --;
			lev.setText(" Level " + (level+1) + " ");
			computeLasers();
			repaint();
		}
	}
}
