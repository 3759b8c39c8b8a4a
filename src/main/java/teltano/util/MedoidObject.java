/*
 * Mutable pair of an int id and a float class value, both -1 until set; contains reports whether
 * both match a given pair exactly.
 */
package teltano.util;

public class MedoidObject {
    
    private int id = -1;
    private float kClass = -1;
    
    public MedoidObject(int id, float kClass){
        this.id = id;
        this.kClass = kClass;
    }
    
    //--------------------------------GETTERS
    public int getId(){
        return this.id;
    }
    
    public float getKClass(){
        return this.kClass;
    }
    
    //--------------------------------SETTERS
    public void setId(int id){
        this.id = id;
    }
    
    public void setKClass(float kClass){
        this.kClass = kClass;
    }
    
    public void set(int id, float kClass){
        this.id = id;
        this.kClass = kClass;
    }
    
    public boolean contains(int id, float kClass){
        // This is plain float equality, so a NaN class never matches and 0.0 matches -0.0.
        return (this.id == id && this.kClass == kClass);
    }

}
