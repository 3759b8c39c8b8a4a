/*
 * Keeps an in-memory cache of images keyed by integer id, where each id is turned into a file name
 * through the matrix's label and read from an image collection. Every cached id has entries in
 * four parallel maps (image, original size, load time, display count), and the last two are also
 * held as lists so they can be sorted for eviction. When the cache reaches sizeList entries,
 * remove() evicts ids that are both rarely counted and loaded early. update(), run by the
 * background thread or called directly, either resizes the capacity or rescales every cached
 * image, depending on policy.
 */
package teltano.image;

import teltano.util.MemoryTools;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import labeledprojection.util.ImageCollection;

import matrix.AbstractMatrix;

public class LoaderImage implements Runnable{
    private ImageCollection ic = null;
    
    /**
     * Source of the label that names the file for a given id.
     */
    private AbstractMatrix matrix = null;
    
    /**
     * Cache proper; the other three maps and two lists must hold the same ids as this one.
     */
    private TreeMap<Integer,Image> listImages = null;
    /**
     * Width and height recorded for each cached id; updatePercentMemory compares against it and
     * rewrites it to the size of the stored image.
     */
    private TreeMap<Integer,Resolution> listRes = null;
    private TreeMap<Integer,Long> listDate = null;
    private TreeMap<Integer, Integer> listCounter=null;
    
    private ArrayList<cLong> arrayDate = null;
    private ArrayList<cInt> arrayCounter = null;

    /**
     * Maximum number of cached images; it stays 0 under the no-argument constructor, so update()
     * does nothing there.
     */
    private int sizeList = 0;

    /**
     * Target side length for policy 1; 0 means no rescaling has happened yet.
     */
    private int currentRes = 0;
    private Thread waiting=null;

    /**
     * Id that updatePercentMemory is rewriting, or -1; insertImage waits while its id matches.
     */
    private int currentID=-1;
    

    private int nImagesRemove = 1;

    private int policy=0;

    /**
     * Leaves every collection null and sizeList at 0, so only the idle background thread comes of
     * it.
     */
    public LoaderImage(){
        listImages = null;
        listRes = null;
        listDate = null;
        listCounter=null;
        arrayDate = null;
        arrayCounter = null;

        ic = null;
        matrix = null;

        // The background thread calls update() every 10 seconds; it does not keep the program alive.
        waiting = new Thread(this);
        waiting.setDaemon(true);
        waiting.start();
    }

    public LoaderImage(String imageCollectionPath,AbstractMatrix matrix, int policy,int numImagesRemove){
        this(new ImageCollection(imageCollectionPath),matrix,policy,numImagesRemove);
    }
    
    /**
     * A null collection or matrix is only reported and the field stays null. Unlike the
     * no-argument constructor, neither this one nor the path-based one starts the background
     * thread.
     */
    public LoaderImage(ImageCollection ic,AbstractMatrix matrix, int policy,int numImagesRemove){
        if(ic ==null)
            System.err.println("ERROR(LoaderImage(ImageCollection ic,AbstractMatrix matrix)): ImageCollectionPath incorrect or empty");
        else this.ic = ic;
        if(matrix==null)
            System.err.println("ERROR(LoaderImage(ImageCollection ic,AbstractMatrix matrix)): AbstractMatrix incorrect or empty");
        else this.matrix = matrix;
        
        listImages = new TreeMap<Integer,Image>();
        listRes = new TreeMap<Integer,Resolution>();
        listDate = new TreeMap<Integer,Long>();
        listCounter = new TreeMap<Integer,Integer>();
               
        arrayDate = new ArrayList<cLong>();
        arrayCounter = new ArrayList<cInt>();
        
        this.policy = policy;
        this.nImagesRemove = numImagesRemove;        
        
        // Initial capacity comes from MemoryTools with fixed arguments 1000 and 24.
        this.sizeList = MemoryTools.calculateNumberImagesByResolution(1000, 24);
    }
    
    public void setPolicy(int policy){
        this.policy = policy;
    }
    
    public int getPolicy(){
        return policy; 
    }
    
    public void setNumImagesRemove(int numImagesRemove){
        this.nImagesRemove = numImagesRemove;
    }
    
    public int getNumImagesRemove(){
        return nImagesRemove;
    }

    /**
     * A cache hit returns at once without touching the display count. A miss loads and caches the
     * image; if that fails, a fallback file is read from the working directory and returned
     * uncached, or null if it can't be read either.
     */
    public Image loadImage(int id){
        Image im = listImages.get(id);        
        if(im!=null){ 
            return im;
        }
        im = getImage(matrix.getLabel(id));        
        if(im!=null){            
            insertImage(id,im);
            return im;
        }
        System.err.println("ERROR(loadImage(int id)): Image not found");
        try{            
            im = ImageIO.read(new File("image_not_found.png"));
        }
        catch (IOException ex) {
            im = null;
            Logger.getLogger(LoaderImage.class.getName()).log(Level.SEVERE, null, ex);
        }
        return im;
    }
    
    public Image getImage(String filename){
        Image im=null;
        try{
            im = ic.getImage(filename);
        }
        catch(IOException ex){
            Logger.getLogger(LoaderImage.class.getName()).log(Level.SEVERE, null, ex);
        }
        return im;
    }

    /**
     * Spins until updatePercentMemory has moved past this id, so the two don't write the same
     * entries at once.
     */
    public void insertImage(int id,Image im){
        while(currentID == id){
            System.out.println("Updating this image! Wait...");
        }
        if(!listImages.containsKey(id)){
            //se a lista estiver cheia entao remover as imagens menos usadas

            if(listImages.size() >=sizeList ) remove();            
            // The size is taken from the loaded image before any policy-1 scaling below.
            listRes.put(id,new Resolution(im));
            // Under policy 1 the cache holds a copy scaled to currentRes rather than the loaded
            // image, once update() has set currentRes.
            if(policy==1 && currentRes>0){
                im = resizedImage(im,currentRes);
            }
            listImages.put(id,im);
            long temp = System.currentTimeMillis();
            listDate.put(id,temp); //armazena a data em que a imagem foi carregada
            arrayDate.add(new cLong(id,temp));
            listCounter.put(id,0); //armazena a informação da qnt que a imagem foi exibida para o usuário
            arrayCounter.add(new cInt(id,0));
        }
        else{
            // Only an insert for an id that is already cached raises its count, because loadImage
            // and insertListImage both return or skip on a hit first.
            int count = listCounter.get(id);
            count++;
            listCounter.put(id,count);
            
            // Every list entry for the id is raised, keeping arrayCounter equal to listCounter.
            for(int i=0;i<arrayCounter.size();i++){
                if(arrayCounter.get(i).getId().equals(id)) arrayCounter.get(i).incrementValue();
            }
        }
    }
    public void insertListImage(ArrayList<Integer> idList){
        for(Integer i:idList){
            if(!listImages.containsKey(i)){
                Image im = this.getImage(matrix.getLabel(i));
                // A row whose image can't be read is left out, as in loadImage.
                if(im!=null) insertImage(i,im);
            }
        }
    }
    public void remove(){
        ArrayList<Integer> list = getRemoveIds();
        removeListIds(list);
    }
    /**
     * Each id is dropped from all four maps and both lists. The lists are walked backwards so that
     * removing index j doesn't shift an unvisited entry into it.
     */
    public void removeListIds(ArrayList<Integer> list){
        for(Integer i:list){
            listImages.remove(i);
            listRes.remove(i);
            listDate.remove(i);
            listCounter.remove(i);
            for(int j=arrayDate.size()-1;j>=0;j--)
                if(arrayDate.get(j).getId().equals(i)) arrayDate.remove(j);
            for(int j=arrayCounter.size()-1;j>=0;j--)
                if(arrayCounter.get(j).getId().equals(i)) arrayCounter.remove(j);
        }
    }
    /**
     * Only the image and its size are dropped. The date and counter entries stay, so this id can
     * still be picked by getRemoveIds.
     */
    public Image removeImage(int id){
        listRes.remove(id);
        return listImages.remove(id);
    }

    /**
     * Matches with equals and removes the first id whose image matches, returning it; null when
     * nothing matches or im is null.
     */
    public Image removeImage(Image im){
        if(im!=null){
            for(Integer i:listImages.keySet()){
                if(listImages.get(i).equals(im)){
                    listRes.remove(i);
                    return listImages.remove(i);
                }
            }
        }
        return null;
    }


    /**
     * Sorts a snapshot of arrayDate by load time, oldest first, and returns at most numRImages
     * ids, capped by the number of cached dates.
     */
    public ArrayList<Integer> getMinsDate(int numRImages){
        Object[] date = arrayDate.toArray();
         Arrays.sort(date, new Comparator() {
            public int compare(Object obj1, Object obj2) {                                
                long o1 = ((cLong) obj1).getValue();
                long o2 = ((cLong) obj2).getValue();
                if(o1<o2) return -1;
                else if(o1>o2) return 1;
                else return 0;
            }
        });
        ArrayList<Integer> nlist = new ArrayList<Integer>();
        int num=numRImages>listDate.size()?listDate.size():numRImages;

        for(int i=0;i<num;i++)
            nlist.add(((cLong)date[i]).getId());
        return nlist;
    }
    /**
     * Same as getMinsDate but ordered by display count, fewest first.
     */
    public ArrayList<Integer> getMinsCounter(int numRImages){
        Object[] count = arrayCounter.toArray();
         Arrays.sort(count, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                long o1 = ((cInt) obj1).getValue();
                long o2 = ((cInt) obj2).getValue();
                if(o1<o2) return -1;
                else if(o1>o2) return 1;
                else return 0;
            }
        });
         ArrayList<Integer> nlist = new ArrayList<Integer>();
         int num=numRImages>listCounter.size()?listCounter.size():numRImages;

         for(int i=0;i<num;i++){
              nlist.add(((cInt)count[i]).getId());
         }
         return nlist;
    }

    /**
     * Reorders the given ids by their load time in listDate, oldest first, and keeps at most
     * numRImages of them.
     */
    public ArrayList<Integer> getMinsCountDate(ArrayList<Integer> list,int numRImages){
        cLong[] date = new cLong[list.size()];
        for(int i=0;i<list.size();i++){
            long value=listDate.get(list.get(i));
            date[i] = new cLong(list.get(i),value);
        }
        Arrays.sort(date, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                long o1 = ((cLong) obj1).getValue();
                long o2 = ((cLong) obj2).getValue();
                if(o1<o2) return -1;
                else if(o1>o2) return 1;
                else return 0;
            }
        });

        ArrayList<Integer> nlist = new ArrayList<Integer>();
        int num=numRImages>date.length?date.length:numRImages;
        for(int i=0;i<num;i++)
            nlist.add(date[i].getId());
        return nlist;
    }

    /**
     * Two-stage choice: take the 2·nImagesRemove least-shown ids, then the nImagesRemove oldest of
     * those. With nImagesRemove 1, the two lowest counts are found and the earlier loaded one is
     * evicted.
     */
    public ArrayList<Integer> getRemoveIds(){
        if(sizeList>0){
            ArrayList<Integer> listIdsCount = getMinsCounter(nImagesRemove*2);            
            return getMinsCountDate(listIdsCount,nImagesRemove);
        }
        return new ArrayList<Integer>();
    }

    /**
     * Scales so the shorter side becomes res and the aspect ratio is kept. For 800×400 and res
     * 200, w>h gives nw = 200·800/400 = 400 and nh = 200.
     */
    public Image resizedImage(Image im,int res){
        int w = im.getWidth(null);
        int h = im.getHeight(null);
        int nw=res;
        int nh=res;

        if(w>h) nw=nw*w/h;
        else nh=nh*h/w;
        
         return im.getScaledInstance(nw,nh,Image.SCALE_SMOOTH);
    }
    private void updateSimple(){
        if(sizeList>0 && listImages.size()>0){
            // Capacity is recomputed with the same arguments as in the constructor.
            int numImg = MemoryTools.calculateNumberImagesByResolution(1000,24);
            
            if(numImg >=sizeList) sizeList=numImg;
            else{
                // When capacity shrinks, remove() runs 20% more times than the shortfall, rounded
                // up. From 100 to 90, diff = ceil(10·1.2) = 12 calls, each evicting up to
                // nImagesRemove images.
                int diff = (int)Math.ceil(Math.abs(sizeList-numImg)*1.2);
                for(int i=0;i<diff;i++)
                    remove();
            }
        }        
    }
    private void updatePercentMemory(){
        if(sizeList>0 && listImages.size()>0){
            // Rescaling starts only when the square dimension returned for the current capacity
            // differs from the one last applied.
            int res = MemoryTools.getBestDimensionImageSquare(sizeList,24);

            if(currentRes!=res){
                currentRes = res;
                for(Integer i:listImages.keySet()){
                    currentID = i;               
                    Resolution r = listRes.get(i);                

                    Image img=null;
                    Image nimg=null;
                    // aRes is the larger recorded side of the stored image.
                    int aRes = r.getWidth()>r.getHeight()?r.getWidth():r.getHeight();
                    if(res <aRes){
                        img = listImages.get(i);
                        int w = img.getWidth(null);
                        int h = img.getHeight(null);
                        int max = w>h?w:h;
                        // When the target is smaller, the stored image is scaled down while res is
                        // below three times its larger side; otherwise, and whenever the target
                        // isn't smaller, the file is read again from the collection.
                        if(res<max*3)
                            nimg = resizedImage(img,res);
                        else
                            nimg = getImage(matrix.getLabel(i));
                    }
                    else nimg = getImage(matrix.getLabel(i));

                    // put returns the previous image, so null here means the id had no image
                    // before.
                    img = listImages.put(i, nimg);

                    listRes.put(i,new Resolution(nimg));
                    if(img==null) System.out.println("INFO:(update()) New image add to list");
                }                
                // Releases any insertImage waiting on the last id.
                currentID = -1;
            }            
        }
    }
    /**
     * Policy 0 adjusts capacity, policy 1 rescales cached images, and any other value does
     * nothing.
     */
    public void update(){
        System.err.println("Update now!!!");
        if(policy ==0){
            System.err.println("Update simple");
            updateSimple();
        }
        else if(policy ==1){
            System.err.println("Update percent memory");
            updatePercentMemory();
        }
    }

    @Override
    public void run(){
        int sec=10;
        while(true){
            try{
               // An interrupt is printed and ends the loop.
               Thread.sleep(1000*sec);
            }catch(Exception e){
                e.printStackTrace();
                return;
            }
            update();
        }
    }

    

    /**
     * Width and height of an image. The Image constructor reads them with a null observer, which
     * gives -1 for a side not yet known.
     */
    private class Resolution{
        private int width=0;
        private int height=0;

        public Resolution(){
            width=0;
            height=0;
        }

        public Resolution(int width,int height){
            this.width = width;
            this.height = height;
        }

        public Resolution(Image im){
            this(im.getWidth(null),im.getHeight(null));
        }

        public int getWidth(){
            return width;
        }

        public int getHeight(){
            return height;
        }

        public void setWidth(int width){
            this.width = width;
        }

        public void setHeight(int height){
            this.height = height;
        }
    }
    /**
     * Pairs an id with its load time so the time list can be sorted while keeping the id.
     */
    private class cLong{
        private Integer id;
        private Long value;

        public cLong(Integer id,Long value){
            this.id = id;
            this.value = value;
        }

        public Integer getId(){
            return id;
        }
        public Long getValue(){
            return value;
        }
    }
    /**
     * Pairs an id with its display count. The value is mutable so insertImage can raise it in
     * place in arrayCounter.
     */
    private class cInt{
        private Integer id;
        private Integer value;

        public cInt(Integer id,Integer value){
            this.id = id;
            this.value = value;
        }

        public Integer getId(){
            return id;
        }
        public Integer getValue(){
            return value;
        }
        
        public void setId(Integer id){
            this.id = id;
        }
        
        public void setValue(Integer value){
            this.value = value;
        }
        
        public void incrementValue(){
            this.value++;
        }
    }
}
