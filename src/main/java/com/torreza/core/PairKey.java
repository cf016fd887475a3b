/*
 * Key that pairs an int code with a label, with value equality for use in hashed collections.
 */
package com.torreza.core;

public class PairKey{
    private  int code = 0;
    private String label = "";

    public PairKey(int code, String label){
        this.code = code;
        this.label = label;
    }

    public int getCode(){
        return code;
    }

    public String getLabel(){
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        } else if(o== null || getClass() != o.getClass()){
            return false;
        } else {
            PairKey p = (PairKey)o;
            if(code != p.code){
                return false;
            } else if(label != null? label.equals(p.label):p.label==null){
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so equal pairs hash alike; code 2 with a null label gives 62.
        return this.code * 31 + (this.label != null?this.label.hashCode():0);
    }
}
