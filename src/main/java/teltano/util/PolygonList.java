/*
 * Keeps an ordered list of cells, each pairing an AWT polygon with a group of projection instances
 * and a list of medoid IDs, and finds cells by instance, ID, polygon object or screen point. Every
 * search scans the list in order and yields the first matching index or -1; most public methods
 * find a cell that way and then delegate to the inner MyPolygon. Each cell has two cursors, one
 * over its instances and one over its IDs, which the next and previous calls move and the
 * getActual methods read. A separate list position, set by setPosList, picks the cell whose
 * members the getActual image methods draw as a grid of up to nine thumbnails. Many methods report
 * bad input on standard error or return null or -1 instead of throwing.
 */
package teltano.util;

import graph.model.GraphInstance;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import labeledprojection.util.ImageCollection;

import matrix.AbstractMatrix;

import projection.model.ProjectionInstance;

import visualizationbasics.model.AbstractInstance;

public class PolygonList {

	/**
	 * Cells in insertion order. Searches return the first match, so an instance held by two cells
	 * is only ever found in the earlier one.
	 */
	private ArrayList<MyPolygon> polygonlist;
	/**
	 * Index of the cell used by the getActual image methods. It starts at 0 and changes only
	 * through setPosList.
	 */
	private int posList = 0;

	public PolygonList() {
		polygonlist = new ArrayList<MyPolygon>();
	}

	public PolygonList(Polygon p, ProjectionInstance inst) {
		this();
		addPolygon(p, inst);
	}

	/**
	 * Passes a null polygon, so a new cell has no shape until setPolygonByIstance gives it one. If
	 * inst already has a cell, that cell's polygon is replaced by null.
	 */
	public void addPolygon(ProjectionInstance inst) {
		Polygon p = null;
		addPolygon(p, inst);
	}

	/**
	 * Appends inst to the cell at pos without checking whether another cell already holds it.
	 */
	public void addInstanceByPos(int pos, ProjectionInstance inst) {

		if (inst == null) {
			System.err.println("Instance is empty");
		} else {
			if ((pos < 0) || (pos >= polygonlist.size()))
				System.err.println("Position error");
			else {
				MyPolygon pol = polygonlist.get(pos);
				pol.add(inst);
			}
		}
	}

	/**
	 * Wraps each ID as a MedoidObject with class 0. When inst belongs to no cell the call silently
	 * does nothing.
	 */
	public void addIDsByInstance(ProjectionInstance inst, ArrayList<Integer> IDs) {
		if (inst == null || IDs == null || IDs.isEmpty())
			System.err.println("Instance or IDs is empty");
		else {
			int pos = searchListByInstance(inst);
			if (pos == -1)
				return;

			ArrayList<MedoidObject> mIds = new ArrayList<>();
			for (Integer i : IDs) {
				mIds.add(new MedoidObject(i, 0));
			}

			polygonlist.get(pos).addListIDs(mIds);
		}
	}

	/**
	 * Unlike addIDsByInstance, the given objects keep their own class values.
	 */
	public void addIDsClassByInstance(ProjectionInstance inst,
			ArrayList<MedoidObject> mIds) {
		if (inst == null || mIds == null || mIds.isEmpty())
			System.err.println("Instance or IDs is empty");
		else {
			int pos = searchListByInstance(inst);
			if (pos == -1)
				return;

			polygonlist.get(pos).addListIDs(mIds);
		}
	}

	public void addIDByInstance(ProjectionInstance inst, int ID) {
		if (inst == null)
			System.err.println("Instance is empty");
		else {
			int pos = searchListByInstance(inst);
			if (pos == -1)
				return;

			polygonlist.get(pos).addID(ID);
		}
	}

	/**
	 * Stores the ID paired with kClass rather than with class 0.
	 */
	public void addIDByInstance(ProjectionInstance inst, int ID, float kClass) {
		if (inst == null)
			System.err.println("Instance is empty");
		else {
			int pos = searchListByInstance(inst);
			if (pos == -1)
				return;

			polygonlist.get(pos).addIDClass(ID, kClass);
		}
	}

	public void addIDsByPos(int pos, ArrayList<Integer> IDs) {
		if (IDs == null || IDs.isEmpty())
			System.err.println("ArrayList of IDs is empty");
		else if ((pos < 0) || (pos >= polygonlist.size()))
			System.err.println("Position error");
		else {
			MyPolygon pol = polygonlist.get(pos);
			ArrayList<MedoidObject> mIds = new ArrayList<>();
			for (Integer i : IDs) {
				mIds.add(new MedoidObject(i, 0));
			}
			
			pol.addListIDs(mIds);
		}
	}

	public void addIDsClassByPos(int pos, ArrayList<MedoidObject> idClass) {
		if (idClass == null || idClass.isEmpty())
			System.err.println("ArrayList of IDs is empty");
		else if ((pos < 0) || (pos >= polygonlist.size()))
			System.err.println("Position error");
		else {
			MyPolygon pol = polygonlist.get(pos);
			pol.addListIDs(idClass);
		}
	}

	public void addIDByPos(int pos, int ID) {
		if ((pos < 0) || (pos >= polygonlist.size()))
			System.err.println("Position error");
		else {
			MyPolygon pol = polygonlist.get(pos);
			pol.addID(ID);
		}
	}

	/**
	 * An instance already present in a cell, as principal or group member, only has that cell's
	 * polygon replaced; otherwise a new cell is appended with inst as its principal.
	 */
	public void addPolygon(Polygon p, ProjectionInstance inst) {
		if (inst == null)
			System.err.println("Instance is empty");
		else {
			MyPolygon pol = null;
			int i;
			for (i = 0; i < polygonlist.size(); i++) {
				pol = polygonlist.get(i);
				if (pol.searchInstance(inst))
					break;
			}
			// After a full scan without a match i equals size, so the append branch runs. On an
			// empty list the loop never runs and pol stays null.
			if ((i < polygonlist.size()) && (pol != null))
				polygonlist.get(i).setPolygon(p);
			else
				polygonlist.add(new MyPolygon(p, inst));
		}
	}

	public void addPolygon(LinkedList<Point> cell, ProjectionInstance inst) {
		if (cell == null || cell.size() <= 0)
			System.err.println("LinkedList is empty");
		else {
			Polygon p = new Polygon();
			for (int i = 0; i < cell.size(); i++)
				p.addPoint(cell.get(i).x, cell.get(i).y);
			// Repeats the first point to close the ring, so a three-point cell gives a Polygon
			// with four vertices, the last equal to the first.
			p.addPoint((int) cell.get(0).getX(), (int) cell.get(0).getY());
			addPolygon(p, inst);
		}
	}

	/**
	 * Matches only IDs stored with class 0, because searchID asks for class 0. IDs added with
	 * another class are not found here.
	 */
	public int searchListByID(int ID) {
		for (int i = 0; i < polygonlist.size(); i++) {
			if (polygonlist.get(i).searchID(ID))
				return i;
		}
		return -1;
	}

	public int searchListByInstance(ProjectionInstance inst) {
		for (int i = 0; i < polygonlist.size(); i++) {
			if (polygonlist.get(i).searchInstance(inst))
				return i;
		}
		return -1;
	}

	/**
	 * Polygon inherits Object.equals, so this matches only the same Polygon object, for example
	 * one returned by getPolygon, not an equal-looking copy.
	 */
	public int searchListByPolygon(Polygon polygon) {
		for (int i = 0; i < polygonlist.size(); i++) {
			if (polygonlist.get(i).getPolygon().equals(polygon))
				return i;
		}
		return -1;
	}

	/**
	 * With overlapping polygons the earlier cell wins.
	 */
	public int searchListByPoint(int x, int y) {
		for (int i = 0; i < polygonlist.size(); i++) {
			if (polygonlist.get(i).getPolygon().contains(x, y))
				return i;
		}
		return -1;
	}

	/**
	 * MyPolygon.remove answers 0 when nothing was removed (null here), 1 when the cell keeps other
	 * members, and -1 when inst was its only principal. In the last case the whole cell is
	 * dropped, yet its polygon is still returned.
	 */
	public Polygon removeInstance(ProjectionInstance inst) {
		if (inst == null)
			return null;
		else {
			int pos = searchListByInstance(inst);
			if (pos == -1)
				return null;
			else {
				int status = polygonlist.get(pos).remove(inst);
				if (status == 0)
					return null;
				else {
					Polygon p = polygonlist.get(pos).getPolygon();
					if (status == -1)
						polygonlist.remove(pos);
					return p;
				}
			}
		}
	}

	public Polygon getPolygon(ProjectionInstance inst) {
		if (inst == null)
			return null;
		else {
			int pos = searchListByInstance(inst);
			if (pos == -1)
				return null;
			else {
				return (polygonlist.get(pos).getPolygon());
			}
		}
	}

	/**
	 * Returns the member under the cell's browse cursor, not necessarily its principal.
	 */
	public ProjectionInstance getInstance(Polygon p) {
		if (p == null)
			return null;
		else {
			int pos = searchListByPolygon(p);
			if (pos == -1)
				return null;
			else
				return (polygonlist.get(pos).getActualInstance());
		}
	}

	// direction: 0 moves to the previous instance of the group, 1 to the next one
	public ProjectionInstance getInstanceChoose(Polygon p, int direction) {
		// Moving changes the cell's cursor, so later getActual calls see the new member. At either
		// end the cursor stays put and the end member is returned again.
		if (p == null)
			return null;
		else {
			int pos = searchListByPolygon(p);
			if (pos == -1)
				return null;
			else if (direction == 0) {
				return (polygonlist.get(pos).previousInstance());
			} else if (direction == 1) {
				return (polygonlist.get(pos).nextInstance());
			} else
				return null;
		}
	}

	/**
	 * Calls contains on each cell's polygon in turn, so every cell reached before a hit needs a
	 * polygon set.
	 */
	public boolean instanceContains(int x, int y) {
		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(x, y))
				return true;
		}
		return false;
	}

	public Polygon getPolygon(int x, int y) {
		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(x, y)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Gives the cursor member, while getInstance(Point) gives the principal.
	 */
	public ProjectionInstance getInstance(int x, int y) {
		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(x, y)) {
				return (polygonlist.get(i).getActualInstance());
			}
		}
		return null;
	}

	public ProjectionInstance getInstanceChoose(int x, int y, int direction) {

		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(x, y)) {
				if (direction == 0) {
					return (polygonlist.get(i).previousInstance());
				} else if (direction == 1) {
					return (polygonlist.get(i).nextInstance());
				} else
					return null;
			}
		}

		return null;
	}

	/**
	 * pos must lie in 0..size()-1, as it goes straight to ArrayList.get.
	 */
	public ProjectionInstance getInstanceByPos(int pos) {
		return polygonlist.get(pos).getPrincipalInstance();
	}

	public Polygon getPolygonByPos(int pos) {
		return polygonlist.get(pos).getPolygon();
	}

	/**
	 * Returns the principal of the hit cell, unlike the x, y overload, which returns the cursor
	 * member.
	 */
	public ProjectionInstance getInstance(Point point) {
		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(point))
				return (polygonlist.get(i).getPrincipalInstance());
		}
		return null;
	}

	/**
	 * The copy turns the ProjectionInstance list into an AbstractInstance list, since Java
	 * generics do not accept one list type as the other. Callers get a new list, not the cell's
	 * own.
	 */
	public ArrayList<AbstractInstance> getGroupInstances(Point point) {
		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(point)) {
				ArrayList<ProjectionInstance> insts = polygonlist.get(i).getGroupInstances();
				ArrayList<AbstractInstance> ninsts = new ArrayList<>();
				for (ProjectionInstance in : insts) {
					ninsts.add(in);
				}
				return ninsts;
			}
		}
		return null;
	}

	/**
	 * Matches only a cell's principal, by equals. Passing a non-principal group member gives null.
	 */
	public ArrayList<AbstractInstance> getGroupInstances(ProjectionInstance inst) {
		for (int i = 0; i < polygonlist.size(); i++) {
			if (polygonlist.get(i).getPrincipalInstance().equals(inst)) {
				ArrayList<ProjectionInstance> insts = polygonlist.get(i).getGroupInstances();
				ArrayList<AbstractInstance> ninsts = new ArrayList<>();
				for (ProjectionInstance in : insts) {
					ninsts.add(in);
				}
				return ninsts;
			}
		}
		return null;
	}

	public ProjectionInstance getInstanceChoose(Point point, int direction) {

		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(point)) {
				if (direction == 0) {
					return (polygonlist.get(i).previousInstance());
				} else if (direction == 1) {
					return (polygonlist.get(i).nextInstance());
				} else
					return null;
			}
		}

		return null;
	}

	public ProjectionInstance getActualInstance(Point point) {
		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(point)) {
				return (polygonlist.get(i).getActualInstance());
			}
		}
		return null;
	}

	/**
	 * Finds the cell by its principal only, then returns whatever member its cursor is on.
	 */
	public ProjectionInstance getActualInstance(ProjectionInstance inst) {
		for (int i = 0; i < polygonlist.size(); i++) {
			ProjectionInstance p = polygonlist.get(i).getPrincipalInstance();
			if (p.equals(inst)) {
				return (polygonlist.get(i).getActualInstance());
			}
		}
		return null;
	}

	public ProjectionInstance getActualInstance(int x, int y) {

		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(x, y)) {
				return (polygonlist.get(i).getActualInstance());
			}
		}
		return null;
	}

	public ProjectionInstance getActualInstance(Polygon p) {
		int pos = searchListByPolygon(p);
		if (pos == -1)
			return null;
		else
			return (polygonlist.get(pos).getActualInstance());
	}

	/**
	 * Returns -1 when no polygon contains the point.
	 */
	public int getActualID(int x, int y) {

		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(x, y)) {
				return (polygonlist.get(i).getActualID());
			}
		}
		return -1;

	}

	public int getActualID(Polygon p) {
		int pos = searchListByPolygon(p);
		if (pos == -1)
			return -1;
		else
			return (polygonlist.get(pos).getActualID());
	}

	public int getActualID(Point point) {
		for (int i = 0; i < polygonlist.size(); i++) {
			Polygon p = polygonlist.get(i).getPolygon();
			if (p.contains(point)) {
				return (polygonlist.get(i).getActualID());
			}
		}
		return -1;
	}

	/**
	 * The cell is found by principal only, as in getActualInstance(ProjectionInstance).
	 */
	public int getActualID(ProjectionInstance inst) {
		for (int i = 0; i < polygonlist.size(); i++) {
			ProjectionInstance p = polygonlist.get(i).getPrincipalInstance();
			if (p.equals(inst)) {
				return (polygonlist.get(i).getActualID());
			}
		}
		return -1;
	}

	/**
	 * Returns the MedoidObject under the ID cursor, keeping its class value that getActualID
	 * drops.
	 */
	public MedoidObject getActualMedoidID(ProjectionInstance inst) {
		for (int i = 0; i < polygonlist.size(); i++) {
			ProjectionInstance p = polygonlist.get(i).getPrincipalInstance();
			if (p.equals(inst)) {
				return (polygonlist.get(i).getActualMedoidID());
			}
		}
		return null;
	}

	/**
	 * Moves the instance cursor of the hit cell without returning anything. A miss is ignored.
	 */
	public void next(int x, int y) {
		int pos = searchListByPoint(x, y);
		if (pos != -1)
			polygonlist.get(pos).next();
	}

	public void previous(int x, int y) {
		int pos = searchListByPoint(x, y);
		if (pos != -1)
			polygonlist.get(pos).previous();
	}

	/**
	 * Moves the ID cursor rather than the instance cursor. It stops at the last ID.
	 */
	public void nextID(int x, int y) {
		int pos = searchListByPoint(x, y);
		if (pos != -1)
			polygonlist.get(pos).nextID();
	}

	public void previousID(int x, int y) {
		int pos = searchListByPoint(x, y);
		if (pos != -1)
			polygonlist.get(pos).previousID();
	}

	public int size() {
		return polygonlist.size();
	}

	/**
	 * Reports "Instance is empty" when inst has no cell, though the case is really a missing cell.
	 */
	public void setPolygonByIstance(ProjectionInstance inst, Polygon p) {
		int pos = searchListByInstance(inst);
		if (pos == -1)
			System.err.println("Instance is empty");
		else
			polygonlist.get(pos).setPolygon(p);
	}

	/**
	 * Builds the same closed ring as addPolygon(LinkedList, ProjectionInstance), then replaces the
	 * polygon of inst's cell.
	 */
	public void setPolygonByIstance(ProjectionInstance inst, LinkedList<Point> cell) {

		if (cell == null || cell.size() <= 0)
			System.err.println("LinkedList is empty");
		else {
			Polygon p = new Polygon();
			for (int i = 0; i < cell.size(); i++)
				p.addPoint(cell.get(i).x, cell.get(i).y);
			p.addPoint((int) cell.get(0).getX(), (int) cell.get(0).getY());
			setPolygonByIstance(inst, p);
		}
	}

	/**
	 * pos must be a valid index, which ArrayList.get checks.
	 */
	public BufferedImage getImageGroupByPos(int pos, ImageCollection im, HashMap<Integer, String> labels) {

		MyPolygon pol = polygonlist.get(pos);
		return pol.getImageGroup(im, labels);
	}

	public BufferedImage getImageGroupByIDPos(int pos, AbstractMatrix matrix, ImageCollection im) {

		MyPolygon pol = polygonlist.get(pos);
		return pol.getImageGroupByID(matrix, im);
	}

	public BufferedImage getImageGroupWithLabelByIDPos(int pos, AbstractMatrix matrix, ImageCollection im, String label) {

		MyPolygon pol = polygonlist.get(pos);
		return pol.getImageGroupWithLabelByID(matrix, im, label);
	}

	public void setPosList(int pos) {

		posList = pos;

	}

	/**
	 * Stores -1 when no polygon contains the point. The getActual image methods hand posList
	 * straight to ArrayList.get, so they need an index within 0..size()-1.
	 */
	public void setPosList(int x, int y) {
		int pos = searchListByPoint(x, y);
		posList = pos;

	}

	public int getPosList() {

		return posList;
	}

	public BufferedImage getActualImageGroup(ImageCollection im, HashMap<Integer, String> labels) {

		return getImageGroupByPos(posList, im, labels);
	}

	public BufferedImage getActualImageGroupID(AbstractMatrix matrix, ImageCollection im) {

		return getImageGroupByIDPos(posList, matrix, im);
	}

	public BufferedImage getActualImageGroupIDWithLabel(AbstractMatrix matrix, ImageCollection im, String label) {

		return getImageGroupWithLabelByIDPos(posList, matrix, im, label);
	}

	/**
	 * Prints each cell's group member IDs, not the medoid IDs in groupIDs.
	 */
	public void printIds() {
		for (int i = 0; i < polygonlist.size(); i++) {

			System.out.println("Cel:" + i);
			polygonlist.get(i).printIDs();
			System.out.println();
		}
	}

	/**
	 * Adds to the original's cell every candidate that is in no cell yet and whose label differs
	 * from the original's label. The cell is created, with no polygon, at the end of the list when
	 * the original has none.
	 */
	public void addInstancesToOneGroup(AbstractInstance originalInstance, ArrayList<AbstractInstance> instancesToAdd,
			HashMap<Integer, String> labels) {
		if (originalInstance == null || instancesToAdd == null || instancesToAdd.isEmpty()) {
			return;
		}

		int pos = searchListByInstance((ProjectionInstance) originalInstance);
		if (pos == -1) {
			addPolygon((ProjectionInstance) originalInstance);
			// The new cell was appended last, so its index is size - 1.
			pos = polygonlist.size() - 1;
		}

		MyPolygon mpy = polygonlist.get(pos);
		// labels maps instance IDs to names. Equal names count as the same item and are not
		// grouped with the original.
		String nameOrig = labels.get(originalInstance.getId());
		for (AbstractInstance in : instancesToAdd) {
			String nameInst = labels.get(in.getId());
			// The membership check sees instances added earlier in this loop. A candidate listed
			// twice is therefore added only once.
			if (searchListByInstance((ProjectionInstance) in) == -1 && !nameOrig.equals(nameInst)) {

				mpy.add((ProjectionInstance) in);
			}
		}
	}

	/**
	 * Resets the ID cursor to the first ID of the cell whose principal equals inst. Other cells
	 * keep their cursors.
	 */
	public void initializeGroupIDPosByInstance(ProjectionInstance inst) {

		for (int i = 0; i < polygonlist.size(); i++) {
			ProjectionInstance p = polygonlist.get(i).getPrincipalInstance();
			if (p.equals(inst)) {
				polygonlist.get(i).initializeGroupIDPos();
				return;
			}
		}
	}

	/**
	 * One cell: its screen polygon, a principal instance, the full member list and a medoid ID
	 * list, each list with its own cursor.
	 */
	private class MyPolygon {
		private Polygon polygon;
		/**
		 * The principal. It is matched by reference in remove and searchInstance, and also appears
		 * inside groupInstances.
		 */
		private ProjectionInstance instance;
		private ArrayList<ProjectionInstance> groupInstances;
		/**
		 * Stays null until addID, addIDClass or addListIDs creates it. The ID getters and ID
		 * cursor methods need it created first.
		 */
		private ArrayList<MedoidObject> groupIDs;
		/**
		 * Browse cursor into groupInstances, kept between 0 and size - 1 by next and previous.
		 */
		private int groupPos = 0;
		/**
		 * Browse cursor into groupIDs, used by getActualID, getActualMedoidID and the ID
		 * navigation calls.
		 */
		private int groupIDPos = 0;

		public void printIDs() {
			for (int i = 0; i < groupInstances.size(); i++) {
				System.out.println("ID" + i + ": " + groupInstances.get(i).getId());
			}
		}

		/**
		 * Leaves both lists null, so this cell cannot take members or IDs until they are set.
		 */
		public MyPolygon() {
			polygon = null;
			instance = null;
			groupInstances = null;
			groupIDs = null;
		}

		public MyPolygon(Polygon polygon, ProjectionInstance instance, int ID) {
			this(polygon, instance);
			groupIDs = new ArrayList<>();
			addID(ID);
		}

		public MyPolygon(Polygon polygon, ProjectionInstance instance, ArrayList IDs) {
			this(polygon, instance);
			groupIDs = new ArrayList<>();
			addListIDs(IDs);
		}

		/**
		 * The principal is also stored as the first member, so the cursor at 0 starts on it.
		 */
		public MyPolygon(Polygon polygon, ProjectionInstance instance) {
			this.polygon = polygon;
			this.instance = instance;
			groupInstances = new ArrayList<>();
			groupIDs = null;
			groupInstances.add(instance);
		}

		/**
		 * Creates groupIDs on first use and appends the given objects in order.
		 */
		@SuppressWarnings("unchecked")
		public void addListIDs(ArrayList<MedoidObject> IDs) {
			if (groupIDs == null)
				groupIDs = new ArrayList<>();
			for (int i = 0; i < IDs.size(); i++) {
				if (!groupIDs.contains(IDs.get(i)))
					;
				groupIDs.add(IDs.get(i));
			}
		}

		/**
		 * Delegates each match to MedoidObject.contains with the ID and class pair.
		 */
		private boolean groupIDsContains(int num, float kclass) {
			for (MedoidObject i : groupIDs) {
				if (i.contains(num, kclass)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Stores id with class 0, the class searchID looks for.
		 */
		public void addID(int id) {
			if (groupIDs == null)
				groupIDs = new ArrayList<>();
			if (groupIDsContains(id, 0))
				;
			groupIDs.add(new MedoidObject(id, 0));
		}

		public void addIDClass(int id, float kClass) {
			if (groupIDs == null)
				groupIDs = new ArrayList<>();
			if (groupIDsContains(id, kClass))
				;
			groupIDs.add(new MedoidObject(id, kClass));
		}

		/**
		 * An empty principal slot is filled by the first instance added. The instance is appended
		 * to the members in every case.
		 */
		public void add(ProjectionInstance inst) {
			if (instance == null)
				instance = inst;
			groupInstances.add(inst);
		}

		public void add(Polygon polygon, ProjectionInstance inst) {
			this.polygon = polygon;
			add(inst);
		}

		/**
		 * The principal is compared by reference. When the principal leaves a multi-member group,
		 * the role passes to the group entry just after it. The browse cursor stays on its member,
		 * or moves to the new last one when its own member was the last.
		 */
		public int remove(ProjectionInstance inst) {
			if (instance == inst) {
				// A lone principal leaves no one to take over: -1 tells removeInstance to drop the
				// whole cell, and groupInstances is left untouched.
				if (groupInstances.size() == 1) {
					instance = null;
					return -1;
				} else {
					int pos = groupInstances.indexOf(instance);
					// Answers 0, with nothing removed, when the principal is not found in the
					// member list.
					if (pos == -1)
						return 0;
					else {
						pos = (pos < groupInstances.size()) ? ++pos : --pos;
						instance = groupInstances.get(pos);
					}
				}
			}
			// The index is taken before removal so the cursor can follow its member. With members
			// A B C and the cursor on C (2), removing A gives B C with the cursor at 1, still on
			// C.
			int removed = groupInstances.indexOf(inst);
			groupInstances.remove(inst);
			// The second test covers the cursor's own member being last. With A B C, cursor 2 and
			// C removed, the size drops to 2 and the cursor moves to 1.
			if ((removed < groupPos) || (groupPos >= groupInstances.size()))
				groupPos--;
			return 1;
		}

		public Polygon getPolygon() {
			return polygon;
		}

		public void setPolygon(Polygon p) {
			this.polygon = p;
		}

		public ProjectionInstance getPrincipalInstance() {
			return instance;
		}

		/**
		 * The principal is checked by reference, group members by equals through
		 * ArrayList.contains.
		 */
		public boolean searchInstance(ProjectionInstance inst) {
			return (instance == inst) || (groupInstances.contains(inst));
		}

		/**
		 * Looks for the ID paired with class 0. A cell with no IDs yet holds none.
		 */
		public boolean searchID(int ID) {
			// Without the null test, a cell whose IDs were never added would throw here.
			return (groupIDs != null) && groupIDsContains(ID, 0);
		}

		/**
		 * An out-of-range cursor is printed to standard error before the lookup, and ArrayList.get
		 * then throws.
		 */
		public int getActualID() {
			if (groupIDPos >= groupIDs.size())
				System.err.println(groupIDPos + " > " + groupIDs.size());
			return groupIDs.get(groupIDPos).getId();
		}
		
		public MedoidObject getActualMedoidID() {
			if (groupIDPos >= groupIDs.size())
				System.err.println(groupIDPos + " > " + groupIDs.size());
			return groupIDs.get(groupIDPos);
		}
		
		public void setActualIDPos(int groupIDpos) {
			if ((groupIDpos >= groupIDs.size()) || (groupIDpos < 0))
				System.err.println(groupIDpos + " > " + groupIDs.size());
			else
				this.groupIDPos = groupIDpos;
		}
		
		public void initializeGroupIDPos() {
			this.groupIDPos = 0;
		}

		/**
		 * Returns the member under groupPos. The same out-of-range report precedes the get.
		 */
		public ProjectionInstance getActualInstance() {
			if (groupPos >= groupInstances.size())
				System.err.println(groupPos + " > " + groupInstances.size());
			return groupInstances.get(groupPos);
		}

		/**
		 * Returns the live list, so callers changing it change this cell.
		 */
		public ArrayList<ProjectionInstance> getGroupInstances() {
			return groupInstances;
		}

		/**
		 * Clamps at the last member with no wrap-around: with three members and groupPos 2, the
		 * cursor stays at 2.
		 */
		public ProjectionInstance nextInstance() {
			groupPos = (groupPos < (groupInstances.size() - 1)) ? groupPos + 1 : groupPos;
			return groupInstances.get(groupPos);
		}

		public ProjectionInstance previousInstance() {
			// Clamps at 0, so the first member is returned again at the start.
			groupPos = (groupPos > 0) ? groupPos - 1 : groupPos;
			return groupInstances.get(groupPos);
		}

		public void next() {
			groupPos = (groupPos < (groupInstances.size() - 1)) ? groupPos + 1 : groupPos;
		}

		public void previous() {
			groupPos = (groupPos > 0) ? groupPos - 1 : groupPos;
		}

		/**
		 * With an empty ID list size - 1 is -1, so the test fails and the cursor stays at 0.
		 */
		public void nextID() {
			groupIDPos = (groupIDPos < (groupIDs.size() - 1)) ? groupIDPos + 1 : groupIDPos;

		}

		public void previousID() {
			groupIDPos = (groupIDPos > 0) ? groupIDPos - 1 : groupIDPos;
		}

		/**
		 * Draws up to nine member thumbnails on a 350 by 350 canvas inside a shaded frame, with
		 * image names taken from labels keyed by instance ID.
		 */
		public BufferedImage getImageGroup(ImageCollection im, HashMap<Integer, String> labels) {

			Image aux;
			BufferedImage img = new BufferedImage(350, 350, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			Graphics2D g2d = (Graphics2D) g;

			// 349 is the last pixel index of the 350-pixel canvas, so the frame lines run along
			// its outer edge.
			int res = 349;

			g2d.setBackground(new Color(96, 96, 96));
			g2d.setColor(new Color(96, 96, 96));
			g2d.fillRect(0, 0, res, res);

			// Three one-pixel rings, dark outside and lighter inward, form a bevelled border.
			g2d.setColor(new Color(48, 48, 48));
			g2d.drawLine(0, 0, 0, res);
			g2d.drawLine(0, 0, res, 0);
			g2d.drawLine(0, res, res, res);
			g2d.drawLine(res, 0, res, res);

			g2d.setColor(new Color(64, 64, 64));
			g2d.drawLine(1, 1, 1, res - 1);
			g2d.drawLine(1, 1, res - 1, 1);
			g2d.drawLine(1, res - 1, res - 1, res - 1);
			g2d.drawLine(res - 1, 1, res - 1, res - 1);

			g2d.setColor(new Color(80, 80, 80));
			g2d.drawLine(2, 2, 2, res - 2);
			g2d.drawLine(2, 2, res - 2, 2);
			g2d.drawLine(2, res - 2, res - 2, res - 2);
			g2d.drawLine(res - 2, 2, res - 2, res - 2);

			// Red vertical and horizontal axes from (10,10) to 250, each drawn three pixels thick
			// in three shades.
			g2d.setColor(new Color(96, 0, 0));
			g2d.drawLine(10, 10, 10, 250);
			g2d.drawLine(10, 10, 250, 10);

			g2d.setColor(new Color(112, 0, 0));
			g2d.drawLine(9, 10, 9, 249);
			g2d.drawLine(11, 10, 11, 249);
			g2d.drawLine(10, 9, 249, 9);
			g2d.drawLine(10, 11, 249, 11);

			g2d.setColor(new Color(128, 0, 0));
			g2d.drawLine(8, 10, 8, 248);
			g2d.drawLine(12, 10, 12, 248);
			g2d.drawLine(10, 8, 248, 8);
			g2d.drawLine(10, 12, 248, 12);

			// Arrowheads at (10,250) and (250,10), drawn in the same three shades as the axes.
			g2d.setColor(new Color(96, 0, 0));
			g2d.drawLine(10, 250, 5, 240);
			g2d.drawLine(10, 250, 15, 240);
			g2d.drawLine(250, 10, 240, 5);
			g2d.drawLine(250, 10, 240, 15);

			g2d.setColor(new Color(112, 0, 0));
			g2d.drawLine(9, 250, 4, 240);
			g2d.drawLine(11, 250, 16, 240);
			g2d.drawLine(250, 9, 240, 4);
			g2d.drawLine(250, 11, 240, 16);

			g2d.setColor(new Color(128, 0, 0));
			g2d.drawLine(8, 250, 3, 240);
			g2d.drawLine(12, 250, 17, 240);
			g2d.drawLine(250, 8, 240, 3);
			g2d.drawLine(250, 12, 240, 17);

			// Rows of three thumbnails 100 pixels wide with 10-pixel gaps begin at 20, 130 and 240
			// in each direction. The last one ends at 340, inside the frame.
			int cont = 0;
			int shift = 10;
			int posY = shift + 10;
			while ((cont < groupInstances.size()) && (cont < 9)) {
				int posX = shift + 10;
				for (int i = 0; i < 3; i++) {
					// Stops a row early when the group runs out. With four members, the first row
					// holds three, the second one, and the outer loop then ends because cont
					// equals the size.
					if (cont != groupInstances.size()) {
						// Member IDs are looked up in labels to get the image name in the
						// collection.
						String name = labels.get(((GraphInstance) groupInstances.get(cont)).getId());
						aux = null;
						try {
							// Each image is scaled to 100 by 100 to fit its grid slot.
							aux = im.getImage(name).getScaledInstance(100, 100, Image.SCALE_DEFAULT);
						} catch (IOException e) {
							System.err.println(e.getMessage());
							img = null;
						}

						g.drawImage(aux, posX, posY, null);
						cont++;
						posX += 100 + shift;
					}
				}
				posY += 100 + shift;
			}

			return img;
		}

		/**
		 * Draws the same frame and grid as getImageGroup, but for the cell's medoid IDs, with
		 * names taken from the matrix labels.
		 */
		public BufferedImage getImageGroupByID(AbstractMatrix matrix, ImageCollection im) {

			Image aux;
			BufferedImage img = new BufferedImage(350, 350, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			Graphics2D g2d = (Graphics2D) g;

			int res = 349;

			g2d.setBackground(new Color(96, 96, 96));
			g2d.setColor(new Color(96, 96, 96));
			g2d.fillRect(0, 0, res, res);

			g2d.setColor(new Color(48, 48, 48));
			g2d.drawLine(0, 0, 0, res);
			g2d.drawLine(0, 0, res, 0);
			g2d.drawLine(0, res, res, res);
			g2d.drawLine(res, 0, res, res);

			g2d.setColor(new Color(64, 64, 64));
			g2d.drawLine(1, 1, 1, res - 1);
			g2d.drawLine(1, 1, res - 1, 1);
			g2d.drawLine(1, res - 1, res - 1, res - 1);
			g2d.drawLine(res - 1, 1, res - 1, res - 1);

			g2d.setColor(new Color(80, 80, 80));
			g2d.drawLine(2, 2, 2, res - 2);
			g2d.drawLine(2, 2, res - 2, 2);
			g2d.drawLine(2, res - 2, res - 2, res - 2);
			g2d.drawLine(res - 2, 2, res - 2, res - 2);

			g2d.setColor(new Color(96, 0, 0));
			g2d.drawLine(10, 10, 10, 250);
			g2d.drawLine(10, 10, 250, 10);

			g2d.setColor(new Color(112, 0, 0));
			g2d.drawLine(9, 10, 9, 249);
			g2d.drawLine(11, 10, 11, 249);
			g2d.drawLine(10, 9, 249, 9);
			g2d.drawLine(10, 11, 249, 11);

			g2d.setColor(new Color(128, 0, 0));
			g2d.drawLine(8, 10, 8, 248);
			g2d.drawLine(12, 10, 12, 248);
			g2d.drawLine(10, 8, 248, 8);
			g2d.drawLine(10, 12, 248, 12);

			g2d.setColor(new Color(96, 0, 0));
			g2d.drawLine(10, 250, 5, 240);
			g2d.drawLine(10, 250, 15, 240);
			g2d.drawLine(250, 10, 240, 5);
			g2d.drawLine(250, 10, 240, 15);

			g2d.setColor(new Color(112, 0, 0));
			g2d.drawLine(9, 250, 4, 240);
			g2d.drawLine(11, 250, 16, 240);
			g2d.drawLine(250, 9, 240, 4);
			g2d.drawLine(250, 11, 240, 16);

			g2d.setColor(new Color(128, 0, 0));
			g2d.drawLine(8, 250, 3, 240);
			g2d.drawLine(12, 250, 17, 240);
			g2d.drawLine(250, 8, 240, 3);
			g2d.drawLine(250, 12, 240, 17);

			int cont = 0;
			int shift = 10;
			int posY = shift + 10;
			// At most nine IDs are drawn, taken in list order regardless of the ID cursor.
			while ((cont < groupIDs.size()) && (cont < 9)) {
				int posX = shift + 10;
				for (int i = 0; i < 3; i++) {
					if (cont != groupIDs.size()) {
						String name = matrix.getLabel(groupIDs.get(cont).getId());
						aux = null;
						try {
							aux = im.getImage(name).getScaledInstance(100, 100, Image.SCALE_DEFAULT);
						} catch (IOException e) {
							System.err.println(e.getMessage());
							img = null;
						}

						g.drawImage(aux, posX, posY, null);
						cont++;
						posX += 100 + shift;
					}
				}
				posY += 100 + shift;
			}

			return img;
		}

		/**
		 * Puts the ID grid below a 20-pixel white strip holding the label, giving a 350 by 370
		 * image.
		 */
		public BufferedImage getImageGroupWithLabelByID(AbstractMatrix matrix, ImageCollection im, String label) {
			BufferedImage img = getImageGroupByID(matrix, im);
			BufferedImage nimg = new BufferedImage(350, 350 + 20, BufferedImage.TYPE_INT_RGB);
			Graphics g = nimg.getGraphics();
			Graphics2D g2d = (Graphics2D) g;

			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, 350, 21);

			int style = Font.PLAIN;
			int labelSize = 12;
			Font f = new Font(Font.MONOSPACED, style, labelSize);
			g2d.setFont(f);
			g2d.setColor(Color.DARK_GRAY);
			// y 15 is the text baseline, which keeps 12-point text inside the strip.
			int x = 5, y = 15;

			g2d.drawString(label, x, y);
			// The grid is drawn 20 pixels down, so it starts just below the label strip.
			g.drawImage(img, 0, 20, null);

			return nimg;
		}
	}
}
