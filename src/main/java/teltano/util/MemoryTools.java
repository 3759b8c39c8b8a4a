/*
 * Reads JVM heap figures from Runtime. Static helpers turn free memory into how many square images
 * of a given side and bit depth fit, or the largest side for a given count, and report the share
 * of the current heap in use as a whole percent. An instance keeps a running sum, count, maximum
 * and minimum of that percentage across verifyMemory calls and can show the latest value in a
 * Swing label. getLog reports total and free heap and the average.
 */
package teltano.util;

import javax.swing.JLabel;

public class MemoryTools {
    
        private JLabel memoryStatus;
        private int sumUsedMemory;
        private int maxUsedMemory;
        private int minUsedMemory;
        private int contVerify;
        
        public MemoryTools(){
            sumUsedMemory = 0;
            contVerify = 0;
            maxUsedMemory = Integer.MIN_VALUE;
            minUsedMemory = Integer.MAX_VALUE;
        }
                
        public MemoryTools(JLabel memoryStatus){
            this.memoryStatus = memoryStatus;
            sumUsedMemory = 0;
            contVerify = 0;
            maxUsedMemory = Integer.MIN_VALUE;
            minUsedMemory = Integer.MAX_VALUE;
        }
                
        public static long freeMemoryCalculateBytes(){
            
            return Runtime.getRuntime().freeMemory();
        }
        
        /**
         * Takes 80% of the free heap divided by res*res*nbits/8 bytes per image, rounded down.
         * Example: 104857600 bytes free, res 256 and nbits 24 give 196608 bytes per image, so
         * 533.3*0.8 rounds down to 426.
         */
        public static int calculateNumberImagesByResolution(int res, int nbits){
            
            long free = Runtime.getRuntime().freeMemory();
            double percent = 0.8;
            
            double res2 = (double) res * res;
            double pbytes = nbits/8.0;
            
            double value = (free / (res2 * pbytes)) * percent;
            
            return (int) Math.floor(value);            
        }
        
        /**
         * Inverts the count formula above: sqrt(free/numImages*0.8/(nbits/8)), rounded down. With
         * numImages 0 the double division gives infinity, which the int cast turns into
         * Integer.MAX_VALUE.
         */
        public static int calculateResolutionByNumberImages(int numImages, int nbits){
            long free = Runtime.getRuntime().freeMemory();
            double percent = 0.8;
            
            double num = numImages;
            double pbytes = nbits/8.0;
            
            double value = Math.sqrt((free / num) * percent / pbytes);
            
            return (int) Math.floor(value);            
        }

        
        /**
         * Returns 100 minus free/total*100, truncated; the MB scaling cancels in the ratio.
         * Example: 256 MB total with 64 MB free gives 75.
         */
        public static int memoryCalculate(){
            double mem = Runtime.getRuntime().totalMemory();
            double memfree = Runtime.getRuntime().freeMemory();

            mem = mem / (1024 * 1024);
            memfree = memfree / (1024 * 1024);

            mem = (memfree / mem) * 100;
            mem = 100 - mem;

            return (int) mem;
        }
        
        /**
         * Never returns less than 20, even when memory would only allow a smaller side.
         */
        public static int getBestDimensionImageSquare(int numImages, int nbits){
            int res = calculateResolutionByNumberImages(numImages, nbits);
            if(res >= 20){
                return res;
            }
            
            return 20;
        }
        
        /**
         * %3s pads to three characters, and values below 10 get one more space, so 5 becomes four
         * characters while 42 or 100 stay at three.
         */
        public static String memoryCalculateFormat(int num){
            
            String memf = String.format("%3s", num);
            
            if(num < 10){
                memf = " "+memf;
            }
            
            return memf;
            
        }
        
        /**
         * Records the current use and, where a label was handed in, shows it there.
         */
        public void verifyMemory(){
            int used = memoryCalculate();
            sumUsedMemory += used;
            contVerify++;
            maxUsedMemory = Math.max(maxUsedMemory, used);
            minUsedMemory = Math.min(minUsedMemory, used);
            if(memoryStatus != null){
                memoryStatus.setText(memoryCalculateFormat(used) + "%");
            }
        }
        
        public String getLog(){
            double mem = Runtime.getRuntime().totalMemory();
            double memfree = Runtime.getRuntime().freeMemory();

            mem = mem / (1024 * 1024);
            memfree = memfree / (1024 * 1024);

            int memI = (int) mem;
            int memfreeI = (int) memfree;
            // Before the first verifyMemory call this is 0/0, which is NaN, and the int cast turns
            // it into 0.
            int average = (int)((double)sumUsedMemory/contVerify);
            
            String str ="<html>"
                    + "&nbsp&nbsp Total: " + memI + "MB <br>" 
                    + "&nbsp&nbsp Free: " + memfreeI + "MB <br><br>" 
                    + "&nbsp&nbsp Average: " + average + "% use <br>"; 
                
            return str;
        }

    
}
