/*
 * Console checks for this package. verifyListIDs prints every ID of each list, marking it OK when
 * below maxRowsMatrix and ERROR otherwise. main runs testLoaderImage, which loads a feature matrix
 * and an image collection from fixed local files and asks a LoaderImage for 1000 randomly chosen
 * rows.
 */
package teltano.test;

import teltano.image.LoaderImage;

import java.io.IOException;
import java.util.ArrayList;

import labeledprojection.util.ImageCollection;

import matrix.AbstractMatrix;
import matrix.MatrixFactory;

public class TeltaNoTest {

    public static void verifyListIDs(ArrayList<ArrayList<Integer>> list, int maxRowsMatrix) {

        int i = 0;
        int j = 0;

        System.out.println("NumList[" + list.size() + "] - Max[" + maxRowsMatrix + "]\n");

        for (ArrayList<Integer> ids : list) {
            System.out.println("List[" + i + "]: - nºElem:[" + ids.size() + "]");
            for (j = 0; j < ids.size(); j++) {

                int value = ids.get(j).intValue();
                
                // Only values strictly below maxRowsMatrix pass; a value equal to it is already
                // reported as ERROR.
                if(value < maxRowsMatrix){
                    System.out.println(" | ID" + j + "[" + value + "] - OK");
                }else{
                    System.out.println(" | ID" + j + "[" + value + "] >= MaxRows[" + maxRowsMatrix + "] - ERROR");
                }
            }
            i++;
        }
    }

    private static void testLoaderImage() throws IOException, Exception {

        AbstractMatrix matrix1 = MatrixFactory.getInstance("/home/user/Projeto/Data/Data/SaidaPython/bic_free_photo_nature.data");
        ImageCollection ic = new ImageCollection("/home/user/Projeto/Data/Data/Bases/FreePhotosNature_Original.zip");

        LoaderImage load = new LoaderImage(ic, matrix1, 0, 1);

        int quant = 1000;
        int tam = matrix1.getRowCount();

        // Rows are picked uniformly, and repeats are possible. Math.random stays below 1, so pos
        // runs from 0 to rowCount-1.
        for (int i = 0; i < quant; i++) {
            int pos = (int) (Math.random() * tam);
            System.out.println("Pos: " + i + " - Line: " + pos);

            load.loadImage(pos);
        }
    }

    public static void main(String[] args) throws IOException, Exception {
        testLoaderImage();
    }

}
