/*
 * Returns a random 64-bit id, plus Arrays.hashCode of the values' hash codes when values are
 * given, so repeated calls differ; a null element throws NullPointerException.
 */
package norg.javiki;

import java.util.Arrays;
import java.util.Random;

public class IdentityComputer {
    
    public static long computeId(Object... hostValues)
    {
        long id = new Random().nextLong();

        if(hostValues != null && hostValues.length != 0){
            int[] hostHashCodeArrays = new int[ hostValues.length ];
            for(int i = 0;i < hostValues.length;i++){
                hostHashCodeArrays[i] = hostValues[i].hashCode();
            }
            id += Arrays.hashCode(hostHashCodeArrays);
        }
        return id;
    }
}
