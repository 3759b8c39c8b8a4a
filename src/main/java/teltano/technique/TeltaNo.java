/*
 * Splits an image into one cell per projected point, Voronoi style, and paints each cell with a
 * picture found through the point's label. On an empty PolygonList, either draw overload first
 * drops invalid graph points when asked, then merges points closer than the grouping distance into
 * the entry of the earlier point; on a filled list it reuses the stored entries. Each cell starts
 * as the full image rectangle from makeCell, is cut by cellIntersect along the perpendicular
 * bisector with every kept point, and is stored back into the list. drawCell turns a cell into a
 * Polygon, may tint it, and hands a scaled picture to polygonImage for clipped drawing; with
 * flagchoose 1, drawArea then shades the union of cells of each color.
 */
package teltano.technique;

import graph.model.GraphInstance;

import teltano.util.TeltaNoParams;
import teltano.util.MedoidObject;
import teltano.util.PolygonList;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import labeledprojection.util.ImageCollection;

import projection.model.ProjectionInstance;
import projection.model.Scalar;

import visualizationbasics.color.ColorTable;
import visualizationbasics.model.AbstractInstance;

/**
 * Draws the final projection using TeltaNo technique.
 */
public class TeltaNo {
	
	/** Makes a cell covering the whole image.
	 * 
	 * @param image
	 * @return
	 */
	private static LinkedList<Point> makeCell (BufferedImage image) {
		// Corners run top-left, bottom-left, bottom-right, top-right, forming the closed loop that
		// cellIntersect walks edge by edge from i to (i+1) mod size. The right and bottom corners
		// sit at width-1 and height-1, the last pixel column and row.
		LinkedList<Point> newCell = new LinkedList<Point>();
		newCell.add(new Point(image.getMinX(), image.getMinY()));
		newCell.add(new Point(image.getMinX(), image.getHeight()-1));
		newCell.add(new Point(image.getWidth()-1,image.getHeight()-1));
		newCell.add(new Point(image.getWidth()-1, image.getMinY()));
		
		return newCell;
	}
	
	/** Clips the cell by the perpendicular bisector between vertex and inters.
	 * 
	 * @param vertex
	 * @param cell
	 * @param inters
	 * @param g2
	 */
	private static void cellIntersect (ProjectionInstance vertex, LinkedList<Point> cell, ProjectionInstance inters, Graphics2D g2) {
		float p0X = 0;
		float p0Y = 0;
		float vetorIX = 0;
		float vetorIY = 0;
		double normaVetorI = 0;
		double vetorPontoX = 0;
		double vetorPontoY = 0;
		double []valorX = new double[cell.size()];
		double []valorY = new double[cell.size()];
		
		
		g2.setStroke(new BasicStroke(2));
		g2.setColor(Color.BLACK);
		
		//Project every cell point onto the direction from vertex to inters.
		for (int i = 0; i < cell.size(); i++) {
			
			//Find the center of the line
			p0X = (vertex.getX() + inters.getX())/2;
			p0Y = (vertex.getY() + inters.getY())/2;

			/* Vector from the center to inters */
			vetorIX = inters.getX() - p0X;
			vetorIY = inters.getY() - p0Y;

			/* Normalizing I */
			normaVetorI = Math.pow((vetorIX*vetorIX) + (vetorIY*vetorIY), 0.5);
			// If vertex and inters share coordinates, the norm is zero and the division gives NaN.
			// Every valorX then becomes NaN and no comparison with 0 is true, so no edge crosses
			// and the cell is left unchanged; this is why clipping a point against itself in draw
			// changes nothing.
			vetorIX /= normaVetorI;
			vetorIY /= normaVetorI;
			
			/* Ponto */
			double pontoX = cell.get(i).getX();
			double pontoY = cell.get(i).getY();

			/* Find the Vetor P */
			vetorPontoX = pontoX - p0X;
			vetorPontoY = pontoY - p0Y;

			/* Result */
			valorX[i] = (vetorPontoX*vetorIX) + (vetorPontoY*vetorIY);
		} /*End of projection*/
		
		// start and end stay -1 until crossings are found; ant and dep hold the corner indices of
		// each crossing edge, the first edge in slot 0 and the second in slot 1.
		int start = -1;
		int end = -1;
		
		double celula0X = 0, celula0Y = 0, celula1X = 0, celula1Y = 0;
		double celula10X = 0, celula10Y = 0, celula11X = 0, celula11Y = 0;
		int ant [] = new int [2];
		int dep [] = new int [2];
		int num = 0;

		ant[0] = 0; dep[0] = 0;
		// An edge with one end negative and the other not crosses the bisector; a corner exactly on
		// it counts as not negative, as in the valorX[0] test below. Only the first two crossings
		// are recorded: start is the corner after the first, and end is the corner that begins the
		// second.
		for (int i = 0; i < cell.size(); i++) {
			// Sign changes around a closed loop come in pairs, so once start is set a second
			// crossing is always found and end is set too.
			if ((valorX[i] < 0) != (valorX[(i+1)%cell.size()] < 0)) {
				if (num == 0) {
					celula0X = cell.get(i).getX(); celula0Y = cell.get(i).getY();
					celula1X = cell.get((i+1)%cell.size()).getX(); celula1Y = cell.get((i+1)%cell.size()).getY();
					num++;
					ant[0] = i; dep[0] = (i+1)%cell.size();
				}
				else {
					celula10X = cell.get(i).getX(); celula10Y = cell.get(i).getY();
					celula11X = cell.get((i+1)%cell.size()).getX(); celula11Y = cell.get((i+1)%cell.size()).getY();
					ant[1] = i; dep[1] = (i+1)%cell.size();
				}
				if (start != -1) {
					end = i;
					break;
				}
				start = (i+1)%cell.size();
			}
		}
			
		double [] pontoFinalX = new double[2];
		double [] pontoFinalY = new double[2];
		double [] valoresY = new double[2];
		
		/* Find Vetor J */
		float vetorJX = -vetorIY;
		float vetorJY = vetorIX;
		
		valorY[ant[0]] = ((celula0X - p0X)*vetorJX) + ((celula0Y - p0Y)*vetorJY);
		valorY[dep[0]] = ((celula1X - p0X)*vetorJX) + ((celula1Y - p0Y)*vetorJY);
		// Linear interpolation to the X = 0 point of the edge from ant to dep: Y = Ya + (Yd - Ya)
		// * Xa / (Xa - Xd). Example: vertex (0,0), inters (10,0) and a 100x100 image give p0
		// (5,0), I (1,0), J (0,1) and valorX -5, -5, 94, 94. The first crossing edge runs from
		// (0,99) to (99,99), both with Y 99, so valoresY[0] is 99.
		valoresY[0] = (((valorY[dep[0]] - valorY[ant[0]])/(valorX[ant[0]] - valorX[dep[0]]))*valorX[ant[0]]) + valorY[ant[0]];
		// Maps back to image coordinates as p0 + Y * J; in the example this gives (5,99), and the
		// second edge, from (99,0) to (0,0), gives (5,0).
		pontoFinalX[0] = (-vetorIY*valoresY[0]) + p0X;
		pontoFinalY[0] = (vetorIX*valoresY[0]) + p0Y;
		
		valorY[ant[1]] = ((celula10X - p0X)*vetorJX) + ((celula10Y - p0Y)*vetorJY);
		valorY[dep[1]] =  ((celula11X - p0X)*vetorJX) + ((celula11Y - p0Y)*vetorJY);
		valoresY[1] = (((valorY[dep[1]] - valorY[ant[1]])/(valorX[ant[1]] - valorX[dep[1]]))*valorX[ant[1]]) + valorY[ant[1]];
		pontoFinalX[1] = (-vetorIY*valoresY[1]) + p0X;
		pontoFinalY[1] = (vetorIX*valoresY[1]) + p0Y;

		// With no crossing, the cell is kept whole.
		if (start != -1) {
			// Corner 0 is on the kept side, so the far-side corners form the run start..end inside
			// the list. In the example start is 2 and end is 3; those corners are removed and the
			// cell becomes (0,0), (0,99), (5,99), (5,0).
			if (valorX[0] < 0) {
				for (int i = start; i < end+1; i++)
					cell.remove(start);
				// Both inserts go at start, so the second pushes the first along. The final order
				// is crossing 0 then crossing 1, matching the walk from corner ant[0] to corner
				// dep[1].
				cell.add(start, new Point((int) Math.round(pontoFinalX[1]), (int) Math.round(pontoFinalY[1])));
				cell.add(start, new Point((int) Math.round(pontoFinalX[0]), (int) Math.round(pontoFinalY[0])));
				}
			else {
				// Corner 0 is on the far side, so the kept corners are the run start..end. The
				// corners before start are dropped, with end moved down each time to keep naming
				// the same corner. Everything after end is then dropped, leaving only the kept
				// run.
				for (int i = 0; i < start; i++) {
					cell.remove(0); end--;
					}
				while (end+1 < cell.size())
					cell.remove(end+1);
				// Appending crossing 1 and then crossing 0 continues the loop from corner end,
				// across the second crossing edge, and back round to corner start, which follows
				// the first crossing edge.
				cell.add(new Point((int) Math.round(pontoFinalX[1]), (int) Math.round(pontoFinalY[1])));
				cell.add(new Point((int) Math.round(pontoFinalX[0]), (int) Math.round(pontoFinalY[0])));
				}
		}
	} /*End of cellIntersect*/
	
	/** Draws the image clipped by the polygon.
	 * 
	 * @param g2
	 * @param pol
	 * @param img
	 */
	private static void polygonImage(Graphics2D g2, Polygon pol, Image img, int minX, int minY, float alphacells) {
		// The shift writes into the polygon's own coordinate arrays, so pol itself moves into the
		// picture's local frame, with its bounding box corner at (0,0).
		int [] px = pol.xpoints;
		int [] py = pol.ypoints;
		for (int i = 0; i < pol.npoints; i++) {
			px[i] -= minX;
			py[i] -= minY;
		}
		Polygon npol = new Polygon(px, py, pol.npoints);

		// A new ARGB buffer starts fully transparent, so after the clipped draw only pixels inside
		// the polygon carry the picture and the rest stay see-through when composited.
		BufferedImage imagetransparente = new BufferedImage(img.getWidth(null), img.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D) imagetransparente.getGraphics();
		g2d.setClip(npol);
		g2d.drawImage(img, 0, 0, null);
		g2d.dispose();

		// The composite stays set on g2 after return, so later drawing with this context keeps
		// this alpha unless it sets its own.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphacells));
		
		g2.drawImage(imagetransparente, null, minX, minY);
	}
	
	/** Just for Graph Projection. Draw an area only for instance class.
	 * 
	 * @param g2
	 * @param instances
	 * @param polygonlist
	 */
	private static void drawArea (Graphics2D g2, ArrayList<AbstractInstance> instances, PolygonList polygonlist) {
		// lclass keeps colors in the order they first appear, which fixes the paint order; area
		// maps each color to the union of its cells.
		ArrayList<Color> lclass = new ArrayList<Color>();
		HashMap<Color, Area> area = new HashMap <Color, Area>();
		
		for (AbstractInstance i : instances) {
			ProjectionInstance pi = (ProjectionInstance) i;
			// Each instance is cast to GraphInstance, so the list must hold only those; invalid
			// ones add no area.
			if (((GraphInstance)i).isValid()) {
				if (area.containsKey(pi.getColor())) {
					area.get(pi.getColor()).add(new Area(polygonlist.getPolygon(pi)));
				}
				else {
					area.put(pi.getColor(), new Area(polygonlist.getPolygon(pi)));
					lclass.add(pi.getColor());
				}
			}
		} /* get all areas */
		
		for (int j = 0; j < lclass.size(); j++) {
			//Preenchimento Area
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
			// Each color is filled at 0.2 alpha and outlined at 0.7 with a 2 pixel stroke, and the
			// outline follows the union rather than each cell.
			g2.setColor(lclass.get(j));
			g2.fill(area.get(lclass.get(j)));
			
			//Linha Polygon
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
			g2.setColor(lclass.get(j));
			g2.setStroke(new BasicStroke(2));
			g2.draw(area.get(lclass.get(j)));
		} /** Draw area corresponding to the class.*/
	}
	
	/** Draw the polygon with the image.
	 * 
	 * @param pol
	 * @param g2
	 * @param cellColor
	 * @param img
	 * @param flagchoose
	 * @param selected
	 * @param alphacells
	 */
	private static void drawCell (Polygon pol, Graphics2D g2, Color cellColor, Image img, 
			int flagchoose, boolean selected, float alphacells) {
		
		// A missing picture is only logged, and the cell then gets no tint, border or image.
		if (img == null) {
			System.err.println("Image null");
		}
		else {
			float plus = 0;
			if (selected) {
				plus += 0.7;
			}
			if (flagchoose == 0) {
				// Tint alpha falls as alphacells rises. With alphacells 0.5 an unselected cell
				// gets 0.05 + 0.3 = 0.35; selection adds 0.7, giving 1.05, which is clamped to 1.
				float v = (float) (0.05 + plus + (0.8 - alphacells));
				v = (v > 1) ? 1 : v;
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, v));
				g2.setColor(cellColor);
				g2.fillPolygon(pol);
				
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				g2.setStroke(new BasicStroke(2));
				g2.draw(pol);
			}

			/* To find the bounding box */
			int maxX = Integer.MIN_VALUE, minX = Integer.MAX_VALUE,
					maxY = Integer.MIN_VALUE, minY = Integer.MAX_VALUE;

			int [] px = pol.xpoints;
			int [] py = pol.ypoints;
			for (int i = 0; i < pol.npoints; i++) {
				minX = (minX > px[i])? px[i] : minX;
				maxX = (maxX < px[i])? px[i] : maxX;
				minY = (minY > py[i])? py[i] : minY;
				maxY = (maxY < py[i])? py[i] : maxY;
			}
			// The picture is stretched to the cell's bounding box whatever its aspect ratio; w and
			// h span from the least to the greatest corner coordinate.
			int w = maxX - minX;
			int h = maxY - minY;

			Image imgs = img.getScaledInstance(w, h, Image.SCALE_SMOOTH);
			// Image alpha rises with alphacells: 0.5 gives 0.5 for an unselected cell, and 1.2,
			// clamped to 1, for a selected one.
			float imageAlpha = plus+alphacells;
			imageAlpha = (imageAlpha > 1)? 1 : imageAlpha; /* Clamp alpha to 1 */

			polygonImage(g2, pol, imgs, minX, minY, imageAlpha);
		}
	} /*End of DrawCell */
	
	
	/** Convert the Linked List to Polygon.
	 * 
	 * @param cell
	 * @param g2
	 * @param cellColor
	 * @param img
	 * @param flagchoose
	 * @param selected
	 * @param alphacells
	 */
	private static void drawCell (LinkedList<Point> cell, Graphics2D g2, Color cellColor, Image img, 
			int flagchoose, boolean selected, float alphacells) {
		
		// The first point is added again at the end. Polygon closes its outline by itself, so this
		// only adds a zero-length edge and leaves the shape and bounding box unchanged.
		Polygon pol = new Polygon();
		for (int i = 0; i < cell.size(); i++) {
			pol.addPoint(cell.get(i).x, cell.get(i).y);
		}
		pol.addPoint(cell.get(0).x, cell.get(0).y);
		
		drawCell (pol, g2, cellColor, img, flagchoose, selected, alphacells);
	}
	
	
	/** Starts the TeltaNo technique.
	 * 
	 * @param instances
	 */
	public static void draw (ArrayList<AbstractInstance> instances, BufferedImage image, boolean highquality, 
			boolean flagGraph, ImageCollection im, HashMap<Integer, String> labels, PolygonList polygonlist, int flagchoose, 
			int valuegroupcells, float alphacells) {
		
		// All drawing goes onto the caller's image through this one context, which is disposed at
		// the end.
		Graphics2D g2 = (Graphics2D) (image.getGraphics());
		if (highquality) g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		if (polygonlist == null) {
			System.err.println("PolygonList is empth!");
		}
		else if (polygonlist.size() == 0) {/** Polygon list not built yet. */
			// ArrayList.clone is shallow: removing entries from insts leaves the caller's list
			// intact, while the instance objects are shared.
			ArrayList<AbstractInstance> insts = (ArrayList<AbstractInstance>) instances.clone();
			
			int size = insts.size();
			if (flagGraph) {
				for (int i = 0; i < size; i++) {
					GraphInstance inst = (GraphInstance) insts.get(i);
					if (!inst.isValid()) {
						// After a removal the next item shifts into index i, so i and size step
						// back to check it.
						insts.remove(i);
						size --;
						i--;
					}
				}
			} /*Select Valid Points */
			
			// Every item is cast to GraphInstance here, even when flagGraph is false. Grouping is
			// greedy in list order: each remaining point takes in every later point whose
			// Euclidean distance is strictly below valuegroupcells. Example with 10: points (0,0),
			// (6,0) and (14,0) leave (0,0) and (14,0). (6,0) joins (0,0) at distance 6, while
			// (14,0) stays, being 14 from (0,0) though only 8 from (6,0).
			for (int i = 0; i < size; i++) {
				ProjectionInstance inst = (GraphInstance) insts.get(i);
				
				int pos = polygonlist.searchListByInstance(inst);
				// pos is the index of this point's entry, created when the search returns -1;
				// absorbed points are appended to that entry.
				if (pos == -1) { /** Add element.*/
					polygonlist.addPolygon(inst);
					pos = polygonlist.size() - 1;
				}
				
				for (int j = i+1; j < size; j++) {
					ProjectionInstance inst2 = (GraphInstance) insts.get(j);
					
					/** If the distance between two different instances is short.*/
					if (Math.pow(Math.pow(inst.getX() - inst2.getX(), 2) + Math.pow(inst.getY() - inst2.getY(), 2), 0.5) < valuegroupcells){
						polygonlist.addInstanceByPos(pos, inst2);
						// Absorbed points leave insts, so they get no cell of their own and are
						// never compared again.
						insts.remove(j);
						size--;
						j--;
					}
				} /*Group points inside the group value.*/
			}
			
			// Each kept point's cell starts as the whole image and is cut against every kept
			// point, itself included, where the cut changes nothing; n kept points make n times n
			// calls.
			for (int j = 0; j < insts.size(); j++) {
				LinkedList<Point> cell = makeCell (image);
				for (int i = 0; i < insts.size(); i++) {
					ProjectionInstance inst2 = (GraphInstance) insts.get(i);
					cellIntersect((GraphInstance) insts.get(j), cell, inst2, g2);
				}
				// The cell is stored before the label check, so an entry keeps its polygon even
				// when it is not drawn. The instance the list reports for the entry supplies the
				// id and the tint color.
				polygonlist.setPolygonByIstance((ProjectionInstance) insts.get(j) , cell);
				GraphInstance in = (GraphInstance) polygonlist.getActualInstance((ProjectionInstance) insts.get(j));
				
				// An id with no label is reported and its cell is left undrawn.
				if (!labels.containsKey(in.getId())) {
					System.err.println("Label not found: " + in.getId());
					continue;
				}
				
				String name = labels.get(in.getId());	
				Image img;
				try {
					img = im.getImage(name);
				} catch (IOException e) {
					System.err.println(e.getMessage());
					img = null;
				}
				// A failed image load leaves img null, which drawCell logs and skips; the
				// selection state comes from the kept point itself.
				drawCell(cell, g2, in.getColor(), img, flagchoose , ((GraphInstance)insts.get(j)).isSelected(), alphacells);
			}
			
			if (flagchoose == 1) {
				// drawArea gets the caller's full list, absorbed points included, and looks up
				// each one's polygon in the list.
				drawArea(g2, instances, polygonlist);
			}
		} 
		else { /*Polygon list already built. */
			
			// With entries already present, grouping is not redone: each stored instance is cut
			// again against all the others and its polygon replaced.
			for (int j = 0; j < polygonlist.size(); j++) {
				LinkedList<Point> cell = makeCell (image);
				ProjectionInstance inst = polygonlist.getInstanceByPos(j);
				for (int i = 0; i < polygonlist.size(); i++) {
					ProjectionInstance inst2 = polygonlist.getInstanceByPos(i);
					cellIntersect((GraphInstance) inst, cell, (GraphInstance) inst2, g2);
				}
				polygonlist.setPolygonByIstance(inst , cell);
				GraphInstance in = (GraphInstance) polygonlist.getActualInstance(inst);
				
				if (!labels.containsKey(in.getId())) {
					System.err.println("Label not found: " + in.getId());
					continue;
				}
				
				String name = labels.get(in.getId());	
				Image img;
				try {
					img = im.getImage(name);
				} catch (IOException e) {
					System.err.println(e.getMessage());
					img = null;
				}
				drawCell(cell, g2, in.getColor(), img, flagchoose, ((GraphInstance)inst).isSelected(), alphacells);
			}
			
			if (flagchoose == 1) {
				drawArea(g2, instances, polygonlist);
			}
		}
		g2.dispose();
	}
	/*End of image voronoi*/
	
	
	
	
	/** Starts the TeltaNo technique using the given parameters.
	 * 
	 * @param params
	 */
	public static void draw (TeltaNoParams params) {
		
		// Runs the same pipeline as the other draw, with settings read from params. Pictures come
		// from the matrix label of each entry's medoid id, and tint colors come from the medoid's
		// class through getColor.
		BufferedImage image = params.getImage();
		Graphics2D g2 = (Graphics2D) (image.getGraphics());
		if (params.getFlagHighquality()) g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		PolygonList polygonlist = params.getPolygonList();
		
		if (polygonlist == null) {
			System.err.println("PolygonList is empth!");
		}
		else if (polygonlist.size() == 0) {/** Polygon list not built yet. */
			
			ArrayList<AbstractInstance> insts = (ArrayList<AbstractInstance>) params.getInstances().clone();
			// lIDs runs parallel to insts: every removal from insts below is mirrored on it, so
			// index i keeps naming the same point's list.
			ArrayList<ArrayList <MedoidObject> > lIDs = (ArrayList<ArrayList <MedoidObject> >) params.getListIDs().clone();
			
			int size = insts.size();
			if (params.getFlagGraph()) {
				for (int i = 0; i < size; i++) {
					GraphInstance inst = (GraphInstance) insts.get(i);
					if (!inst.isValid()) {
						insts.remove(i);
						ArrayList<MedoidObject> aux = lIDs.remove(i);
						// Only the outer list was copied, so clear empties the same inner list
						// that params still holds for this dropped point.
						aux.clear();
						size --;
						i--;
					}
				}
			} /*Select Valid Points */
			
			for (int i = 0; i < size; i++) {
				ProjectionInstance inst = (GraphInstance) insts.get(i);
				
				int pos = polygonlist.searchListByInstance(inst);
				if (pos == -1) { /** Add element.*/
					polygonlist.addPolygon(inst);
					pos = polygonlist.size() - 1;
					// A new entry takes the id list of its first point; a point already found in
					// the list adds none.
					polygonlist.addIDsClassByPos(pos, lIDs.get(i));
				}
				
				for (int j = i+1; j < size; j++) {
					ProjectionInstance inst2 = (GraphInstance) insts.get(j);
					
					/** If the distance between two different instances is short.*/
					if (Math.pow(Math.pow(inst.getX() - inst2.getX(), 2) + Math.pow(inst.getY() - inst2.getY(), 2), 0.5) < params.getValuegroupcells()){
						polygonlist.addInstanceByPos(pos, inst2);
						// An absorbed point's ids join the entry of the point that absorbed it.
						polygonlist.addIDsClassByPos(pos, lIDs.get(j));
						insts.remove(j);
						lIDs.remove(j);
						size--;
						j--;
					}
				} /*Group points inside the group value.*/
			}
			
			for (int j = 0; j < insts.size(); j++) {
				LinkedList<Point> cell = makeCell (image);
				for (int i = 0; i < insts.size(); i++) {
					ProjectionInstance inst2 = (GraphInstance) insts.get(i);
					cellIntersect((GraphInstance) insts.get(j), cell, inst2, g2);
				}
				polygonlist.setPolygonByIstance((ProjectionInstance) insts.get(j) , cell);
				ProjectionInstance in = (ProjectionInstance) insts.get(j);
				
				// An id above the row count is only logged, and the label lookup still runs with
				// it. A null label skips drawing, though the polygon is already stored.
				int id = polygonlist.getActualMedoidID(in).getId();
				if (id >  params.getMatrix().getRowCount()) {
					System.err.println("Id > MatrixRow.size");
				}
				String name = params.getMatrix().getLabel(id);
				if (name == null) {
					System.err.println("Label not found: " + id);
					continue;
				}
					
				Image img;
				try {
					img = params.getImageCollection().getImage(name);
				} catch (IOException e) {
					System.err.println(e.getMessage());
					img = null;
				}
				
				// The tint comes from the medoid's class rather than from the instance color.
				float cl = polygonlist.getActualMedoidID(in).getKClass();
				Color color = getColor(cl, params.getScalar(), params.getColortable());
				drawCell(cell, g2, color, img, params.getFlagchoose() , ((GraphInstance)insts.get(j)).isSelected(), params.getAlphacells());
			}
			
			if (params.getFlagchoose() == 1) {
				drawArea(g2, params.getInstances(), polygonlist);
			}
		} 
		else { /*Polygon list already built. */
			
			for (int j = 0; j < polygonlist.size(); j++) {
				LinkedList<Point> cell = makeCell (image);
				ProjectionInstance inst = polygonlist.getInstanceByPos(j);
				for (int i = 0; i < polygonlist.size(); i++) {
					ProjectionInstance inst2 = polygonlist.getInstanceByPos(i);
					cellIntersect((GraphInstance) inst, cell, (GraphInstance) inst2, g2);
				}
				polygonlist.setPolygonByIstance(inst , cell);
				
				
				// No row-count check is made on this path before getLabel.
				int id = polygonlist.getActualMedoidID(inst).getId();
				String name = params.getMatrix().getLabel(id);
				if (name == null) {
					System.err.println("Label not found: " + id);
					continue;
				}
				Image img;
				try {
					img = params.getImageCollection().getImage(name);
				} catch (IOException e) {
					System.err.println(e.getMessage());
					img = null;
				}
				
				float cl = polygonlist.getActualMedoidID(inst).getKClass();
				Color color = getColor(cl, params.getScalar(), params.getColortable());
				drawCell(cell, g2, color, img, params.getFlagchoose() , ((GraphInstance)inst).isSelected(), params.getAlphacells());
			}
			
			if (params.getFlagchoose() == 1) {
				drawArea(g2, params.getInstances(), polygonlist);
			}
		}
		g2.dispose();
	} /** End of image voronoi (params)*/
	
	/** Get color of a class value.
	 * 
	 * @param cl
	 * @param scalar
	 * @param colortable
	 * @return
	 */
	public static Color getColor (float cl, Scalar scalar, ColorTable colortable) {
		// With no scalar, value stays 0, so every class maps to the table's color for 0.
		float value = 0;
		if (scalar != null) {
			if (scalar.getMin() >= 0 && scalar.getMax() <= 1) {
				value = cl;
			}
			else {
				// A range inside [0,1] is used as is; any other range is rescaled to [0,1]. For
				// example, min 2, max 6 and class 5 give (5 - 2) / 4 = 0.75.
				value = (cl - scalar.getMin()) /
						(scalar.getMax() - scalar.getMin());
			}
		}
		return colortable.getColor(value);
	}
}
