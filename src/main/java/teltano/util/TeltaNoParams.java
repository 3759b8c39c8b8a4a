/*
 * Bundles the data and drawing settings of a run into one mutable object. The getters return the
 * stored references themselves and the setters replace them, so a change made through a returned
 * list or image is seen by every holder of this object. Neither constructor copies or checks
 * anything it stores.
 */
package teltano.util;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import labeledprojection.util.ImageCollection;

import matrix.AbstractMatrix;

import projection.model.Scalar;

import visualizationbasics.color.ColorTable;
import visualizationbasics.model.AbstractInstance;

public class TeltaNoParams {

    private ArrayList<ArrayList<MedoidObject>> listIDs = null;
    private ArrayList<AbstractInstance> instances = null;
    private BufferedImage image = null;
    private boolean flagHighquality = false;
    private boolean flagGraph = false;
    private ImageCollection imagecollection = null;
    private AbstractMatrix matrix = null;
    private ColorTable colortable = null;
    private PolygonList polygonlist = null;
    private int flagchoose = 0;
    /**
     * 7 is the same value Voronoi's demonstration passes to draw as its grouping distance.
     */
    private int valuegroupcells = 7;
    private float alphacells = 0.4f;
    private Scalar scalar = null;
    
    /**
     * Starts with empty ID and instance lists so they can be filled straight away, while the other
     * references stay null until set; the assignments here repeat the field initializers.
     */
    public TeltaNoParams() {
        listIDs = new ArrayList<>();
        instances = new ArrayList<>();
        image = null;
        flagHighquality = false;
        flagGraph = false;
        imagecollection = null;
        matrix = null;
        colortable = null;
        polygonlist = null;
        flagchoose = 0;
        valuegroupcells = 7;
        alphacells = 0.4f;
        scalar = null;
    }
    
    
    public TeltaNoParams(ArrayList<ArrayList<MedoidObject>> listIDs,
                              ArrayList<AbstractInstance> instances,
                              BufferedImage image, boolean flagHighquality,
                              boolean flagGraph, ImageCollection imagecollection,
                              AbstractMatrix matrix, ColorTable colortable,
                              PolygonList polygonlist, int flagchoose,
                              int valuegroupcells, float alphacells,
                              Scalar scalar){
    
        // Every argument is stored as given, nulls included, so the lists and image stay shared
        // with the caller.
        this.listIDs = listIDs;
        this.instances = instances;
        this.image = image;
        this.flagHighquality = flagHighquality;
        this.flagGraph = flagGraph;
        this.imagecollection = imagecollection;
        this.matrix = matrix;
        this.colortable = colortable;
        this.polygonlist = polygonlist;
        this.flagchoose = flagchoose;        
        this.valuegroupcells = valuegroupcells;
        this.alphacells = alphacells;
        this.scalar = scalar;
    }

    //-------------------------------GETTERS
    public ArrayList<ArrayList<MedoidObject>> getListIDs(){
        // Returns the stored list itself, so adding or removing through it changes this object's
        // contents.
        return this.listIDs;
    }
    
    public ArrayList<AbstractInstance> getInstances(){
        return this.instances;
    }

    public BufferedImage getImage(){
        return this.image;
    }
    
    public boolean getFlagHighquality(){
        return this.flagHighquality;
    }
    
    public boolean getFlagGraph(){
        return this.flagGraph;
    }
    
    public ImageCollection getImageCollection(){
        return this.imagecollection;
    }
    
    public AbstractMatrix getMatrix(){
        return this.matrix;
    }
    
    public ColorTable getColortable(){
        return this.colortable;
    }
    
    public PolygonList getPolygonList(){
        return this.polygonlist;
    }
    
    public int getFlagchoose(){
        return this.flagchoose;
    }
    
    public int getValuegroupcells(){
        return this.valuegroupcells;
    }
    
    public float getAlphacells(){
        return this.alphacells;
    }
    
    public Scalar getScalar(){
        return this.scalar;
    }
    
    
    //-------------------------------SETTERS
    public void setListIDs(ArrayList<ArrayList<MedoidObject>> listIDs){
        // Replaces only this reference; null is accepted, and getListIDs then returns null.
        this.listIDs = listIDs;
    }
    
    public void setInstances(ArrayList<AbstractInstance> instances){
        // Swapping the instances leaves listIDs, image and every other field untouched, so the
        // caller must keep them consistent.
        this.instances = instances;
    }

    public void setImage(BufferedImage image){
        this.image = image;
    }
    
    public void setFlagHighquality(boolean flagHighquality){
        this.flagHighquality = flagHighquality;
    }
    
    public void setFlagGraph(boolean flagGraph){
        this.flagGraph = flagGraph;
    }
    
    public void setImageCollection(ImageCollection imagecollection){
        this.imagecollection = imagecollection;
    }
    
    public void setMatrix(AbstractMatrix matrix){
        this.matrix = matrix;
    }
    
    public void setColortable(ColorTable colortable){
         this.colortable = colortable;
    }
    
    public void setPolygonList(PolygonList polygonlist){
        this.polygonlist = polygonlist;
    }
    
    public void setFlagchoose(int flagchoose){
        this. flagchoose = flagchoose;
    }
    
    public void setValuegroupcells(int valuegroupcells){
        // Any int is stored, including 0 or negative values.
        this.valuegroupcells = valuegroupcells;
    }
    
    public void setAlphacells(float alphacells){
        this.alphacells = alphacells;
    }
    
    public void setScalar(Scalar scalar){
        this.scalar = scalar;
    }

}
