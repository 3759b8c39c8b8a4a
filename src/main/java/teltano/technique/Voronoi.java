/*
 * Paints an approximate Voronoi diagram onto an image: each kept instance starts with the image
 * rectangle as its cell, which is cut by the perpendicular bisector between it and every other
 * kept instance, and the resulting convex polygon is filled with the instance's color. draw
 * filters and thins the instances, then for each one calls makeCell, then cellIntersect once per
 * instance, then drawCell. The cell is a LinkedList of integer corners changed in place, so each
 * cut works on the previous result and new corners are rounded to whole pixels.
 */
package teltano.technique;

import graph.model.GraphInstance;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import projection.model.ProjectionInstance;

import visualizationbasics.model.AbstractInstance;

/**
 * Este método representa a técnica Voronoi por Imagens.
 * Aqui são executados todos os processos gráficos.
 */
public class Voronoi {

    /**
     * Corners go in ring order top-left, bottom-left, bottom-right, top-right, so neighbours (plus
     * last to first) form the edges. Using width-1 and height-1 puts the far corners on the last
     * pixel column and row.
     */
    private static LinkedList<Point> makeCell(BufferedImage image) {

        LinkedList<Point> newList = new LinkedList<>();

        newList.add(new Point(image.getMinX(), image.getMinY()));
        newList.add(new Point(image.getMinX(), image.getHeight() - 1));
        newList.add(new Point(image.getWidth() - 1, image.getHeight() - 1));
        newList.add(new Point(image.getWidth() - 1, image.getMinY()));

        return newList;
    }

    /**
     * Keeps the part of a convex cell on vertex's side of the bisector with inters, with corners
     * staying in ring order. Example on 400x400 with vertex (50,50) and inters (150,150): the
     * midpoint is (100,100) and the corner scores are -141.4, 140.7, 422.8, 140.7. Edges 0-1 and
     * 3-0 cross, at (0,200) and (200,0), and the cell becomes (0,0),(0,200),(200,0).
     */
    private static void cellIntersect(ProjectionInstance vertex, LinkedList<Point> cell, ProjectionInstance inters, Graphics2D g2) {

        float p0X = 0;
        float p0Y = 0;
        float vetorIX = 0;
        float vetorIY = 0;
        double normaVetorI = 0;
        double vetorPontoX = 0, vetorPontoY = 0;

        double[] valorX = new double[cell.size()];
        double[] valorY = new double[cell.size()];

        g2.setStroke(new BasicStroke(2));

        g2.setColor(Color.BLACK);

        // Each corner's score is the projection of corner minus midpoint onto the unit vector from
        // the midpoint toward inters; a positive score lies on the inters side and is cut away.
        // The midpoint and vector are the same on every pass and are reused below. If inters is
        // vertex, the vector has zero length and every score is NaN, so no edge counts as crossing
        // and the cell is kept whole.
        for (int i = 0; i < cell.size(); i++) {
            p0X = (vertex.getX() + inters.getX()) / 2;
            p0Y = (vertex.getY() + inters.getY()) / 2;
            vetorIX = inters.getX() - p0X;
            vetorIY = inters.getY() - p0Y;
            normaVetorI = Math.pow(vetorIX * vetorIX + vetorIY * vetorIY, 0.5);
            vetorIX = (float) (vetorIX / normaVetorI);
            vetorIY = (float) (vetorIY / normaVetorI);
            double pontoX = cell.get(i).getX();
            double pontoY = cell.get(i).getY();
            vetorPontoX = pontoX - p0X;
            vetorPontoY = pontoY - p0Y;

            valorX[i] = vetorPontoX * vetorIX + vetorPontoY * vetorIY;
        }

        //procura duas intersecções entre a bissetriz perpendicular e o polígono
        int start = -1;
        int end = -1;

        double celula0X = 0, celula0Y = 0;
        double celula1X = 0, celula1Y = 0;

        double celula10X = 0, celula10Y = 0;
        double celula11X = 0, celula11Y = 0;

        int[] ant = new int[2];
        int[] dep = new int[2];

        int num = 0;

        ant[0] = 0;
        dep[0] = 0;

        // start becomes the index after the first crossing edge, and end the first index of the
        // second crossing edge, where the scan stops. With no crossing, start stays -1 and nothing
        // below changes the cell.
        for (int i = 0; i < cell.size(); i++) {

            // An edge with one end negative and the other not crosses the line; a corner exactly
            // on it (value 0) counts as not negative, as in the valorX[0] test below. A convex
            // cell has either no such edge or two, the first kept in ant[0]/dep[0] and the second
            // in ant[1]/dep[1].
            if ((valorX[i] < 0) != (valorX[(i + 1) % cell.size()] < 0)) {

                if (num == 0) {
                    celula0X = cell.get(i).getX();
                    celula0Y = cell.get(i).getY();
                    celula1X = cell.get((i + 1) % cell.size()).getX();
                    celula1Y = cell.get((i + 1) % cell.size()).getY();
                    num++;
                    ant[0] = i;
                    dep[0] = (i + 1) % cell.size();
                } else {
                    celula10X = cell.get(i).getX();
                    celula10Y = cell.get(i).getY();
                    celula11X = cell.get((i + 1) % cell.size()).getX();
                    celula11Y = cell.get((i + 1) % cell.size()).getY();
                    ant[1] = i;
                    dep[1] = (i + 1) % cell.size();
                }
                //possível entrada
                if (start != -1) {
                    end = i;
                    break;
                }
                start = (i + 1) % cell.size();
            }
        }

        //calcula fronteira
        double[] pontoFinalX = new double[2];
        double[] pontoFinalY = new double[2];
        double[] valoresY = new double[2];

        float vetorJX = -vetorIY;
        float vetorJY = vetorIX;

        valorY[ant[0]] = (celula0X - p0X) * vetorJX + (celula0Y - p0Y) * vetorJY;
        valorY[dep[0]] = (celula1X - p0X) * vetorJX + (celula1Y - p0Y) * vetorJY;

        valoresY[0] = (valorY[dep[0]] - valorY[ant[0]]) / (valorX[ant[0]] - valorX[dep[0]]) * valorX[ant[0]] + valorY[ant[0]];

        //encontra ponto final da intersecção
        pontoFinalX[0] = -vetorIY * valoresY[0] + p0X;
        pontoFinalY[0] = vetorIX * valoresY[0] + p0Y;

        valorY[ant[1]] = (celula10X - p0X) * vetorJX + (celula10Y - p0Y) * vetorJY;
        valorY[dep[1]] = (celula11X - p0X) * vetorJX + (celula11Y - p0Y) * vetorJY;

        valoresY[1] = (valorY[dep[1]] - valorY[ant[1]]) / (valorX[ant[1]] - valorX[dep[1]]) * valorX[ant[1]] + valorY[ant[1]];

        //encontra ponto final da intersecção 
        pontoFinalX[1] = -vetorIY * valoresY[1] + p0X;
        pontoFinalY[1] = vetorIX * valoresY[1] + p0Y;

        //possibilidades
        if (start != -1) {

            // When corner 0 is kept, the cut corners form the run start..end inside the list.
            // Removing at start end-start+1 times drops that run. Inserting the second crossing
            // and then the first at start leaves the first before the second, as in the example.
            if (valorX[0] < 0) {
                //original
                for (int i = start; i < end + 1; i++) {
                    cell.remove(start);
                }

                cell.add(start, new Point((int) Math.round(pontoFinalX[1]), (int) Math.round(pontoFinalY[1])));
                cell.add(start, new Point((int) Math.round(pontoFinalX[0]), (int) Math.round(pontoFinalY[0])));

            } else {
                //inverter inicio e fim
                //primeiro remove, tudo anterior ao inicio
                for (int i = 0; i < start; i++) {
                    cell.remove(0);
                    end--;
                }
                //depois remove tudo pois o fim ja não existe
                while (end + 1 < cell.size()) {
                    cell.remove(end + 1);
                }
                cell.add(new Point((int) Math.round(pontoFinalX[1]), (int) Math.round(pontoFinalY[1])));
                cell.add(new Point((int) Math.round(pontoFinalX[0]), (int) Math.round(pontoFinalY[0])));
            }

        }
    }

    /**
     * Fills at 30% opacity over what is already drawn, then outlines 2 pixels wide at 50% in the
     * same color. The composite stays at 50% afterwards, so each call sets 30% again before
     * filling.
     */
    private static void drawCell(LinkedList<Point> cell, Graphics2D g2, Color cellColor) {

        Polygon polygon = new Polygon();

        for (int i = 0; i < cell.size(); i++) {
            polygon.addPoint(cell.get(i).x, cell.get(i).y);
        }

        polygon.addPoint((int) cell.get(0).getX(), (int) cell.get(0).getY());

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
        g2.setColor(cellColor);
        g2.fillPolygon(polygon);

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g2.setStroke(new BasicStroke(2));
        g2.draw(polygon);
    }

    /**
     * Draws one clipped cell per remaining instance onto image. Every element is cast to
     * ProjectionInstance, and to GraphInstance when flagGraph is set. The clone is a shallow copy, so
     * the removals below leave the caller's list intact while the instances themselves are shared.
     */
    public static void draw(ArrayList<AbstractInstance> instances, BufferedImage image,
            boolean highquality, boolean flagGraph, int valuegroupcells) {

        int i, j;

        Graphics2D g2 = (Graphics2D) image.getGraphics();

        // set on the anti-aliasing feature for display as high quality image
        if (highquality) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        ArrayList<ProjectionInstance> insts = (ArrayList<ProjectionInstance>) instances.clone();

        int size = insts.size();

        // Instances whose isValid is false are dropped only when flagGraph is set. After a
        // removal, i and size step back so the element sliding into slot i is checked too.
        if (flagGraph) {
            for (i = 0; i < size; i++) {
                ProjectionInstance inst = insts.get(i);
                if (!((GraphInstance) inst).isValid()) {
                    insts.remove(i);
                    size--;
                    i--;
                }
            }
        }

        // Greedy thinning: each kept instance, in list order, removes every later one strictly
        // closer than valuegroupcells. With 7 and points at x=0, 5 and 10 on one row, 5 goes and
        // 10 stays, being 10 from 0. With 0, even coincident instances all stay.
        for (i = 0; i < size; i++) {
            ProjectionInstance inst = insts.get(i);

            for (j = i + 1; j < size; j++) {

                ProjectionInstance inst2 = insts.get(j);

                double distance = Math.pow(Math.pow(inst.getX() - inst2.getX(), 2.0) + Math.pow(inst.getY() - inst2.getY(), 2.0), 0.5);
                if (distance < valuegroupcells) {
                    insts.remove(j);
                    size--;
                    j--;
                }
            }
        }

        // Each instance gets a fresh rectangle because cellIntersect changes the list it is given.
        // n instances cost n*n cuts.
        for (j = 0; j < insts.size(); j++) {

            LinkedList<Point> cell = makeCell(image);

            for (i = 0; i < insts.size(); i++) {
                cellIntersect(insts.get(j), cell, insts.get(i), g2);
            }

            drawCell(cell, g2, insts.get(j).getColor());
        }
        g2.dispose();
    }

    /**
     * Draws three instances on the diagonal of a 400x400 ARGB image with grouping distance 7 and
     * writes the result as a PNG. Unless isValid drops any, the bisectors x+y=200 and x+y=400
     * split the image into three bands.
     */
    public static void main(String args[]) throws IOException {

        int width = 400;
        int height = 400;
        int max = 7;

        ArrayList<AbstractInstance> instanceList = new ArrayList<AbstractInstance>();

        GraphInstance inst = new GraphInstance(1);
        inst.setX(50);
        inst.setY(50);
        inst.setColor(Color.yellow);
        instanceList.add(inst);

        inst = new GraphInstance(2);
        inst.setX(150);
        inst.setY(150);
        inst.setColor(Color.BLACK);
        instanceList.add(inst);

        inst = new GraphInstance(3);
        inst.setX(250);
        inst.setY(250);
        inst.setColor(Color.red);
        instanceList.add(inst);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        draw(instanceList, image, true, true, max);

        File arquivo = new File("D:\\teste.png");
        ImageIO.write(image, "png", arquivo);
    }

}
