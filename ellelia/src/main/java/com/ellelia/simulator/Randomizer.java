package com.ellelia.simulator;

import java.util.Hashtable;
import java.util.Random;

/**
 *
 *  Class that hides random number generator.
 *
 *  Randomizer is instantiated with known mean for specific vals of mean
 *  so that only one instance for those vals can be created
 *
 *
 */
public class Randomizer
{


// -- members -- //

    /**
     * random generator
     */
    private Random rand;

    /**
     * mean val
     */
    private long mean;

    /**
     * previous seed - we don't want the same seed for different
     * randomizers
     */
    private static long prevSeed = 0;


    /**
     * Cache for randomizes with specific mean
     * no more than 20 there
     */
    private static final Hashtable cache = new Hashtable();


// -- static c-tors and initializers -- //

    /**
     * get cached, probably shared, instance of randomizer
     *
     * @param mean mean value
     * @return randomizer for the given mean
     */
    public static Randomizer cachedInstance(final long mean)
    {
        Randomizer instance = null;
        // Keyed by mean; every caller asking for the same mean shares one instance and its Random.
        Object cached = cache.get(new Long(mean));

        if(cached == null)
        {
            // create new instance
            instance = newInstance(mean);

            // maintain only 20 entries in cache
            if(cache.size() > 20)
            {
                // Eviction happens only when more than 20 entries are held, so the cache tops out
                // at 21. Which entry goes depends on Hashtable key order, not on age.
                cache.remove(cache.keySet().toArray()[0]);
            }

            cache.put(new Long(mean), instance);
        }
        else
        {
            instance = (Randomizer)cached;
        }
        return instance;
    }

    /**
     * get new instance of randomizer
     * @param mean mean value
     * @return new randomizer
     */
    public static Randomizer newInstance(final long mean)
    {
        // generate new seed
        long newSeed = System.currentTimeMillis();

        while(newSeed == prevSeed)
        {
            newSeed++;
        }
        
        prevSeed = newSeed;        

        return new Randomizer(mean);
    }



// -- c-tors -- //

    /**
     * private constructor - creation
     * should be done by calling
     * Randomizer.newInstance() or Randomizer.cachedInstance()
     *
     */
    private Randomizer(final long mean)
    {
        this.mean = mean;
        this.rand = new Random();
    }

// -- interface methods -- //

    /**
     * get mean
     * @return mean value
     */
    public long getMean()
    {
        return this.mean;
    }

// -- help methods -- //

    /**
     * generate poisson distribution
     * @return poisson distributed value
     */
    protected long nextPoisson()
    {
        // poisson method still produces number on the left side
        // to get the right side we want discrete large uniform distribution

        if(this.mean < 10)
        {
            // the mean is small so use poisson
            // all numbers there are >= 0
            double limit = Math.exp(-this.mean);
            // Multiplies uniform draws until the product falls below e^-mean; the number of draws
            // that kept it at or above the limit is the sample. For mean 3 the limit is about
            // 0.0498. Since nextDouble is below 1, a mean of 0 or less always returns 0.
            long count = 0;  // Count the number of iterations
            double product = 1;
            while (true)
            {
                double uniform = this.rand.nextDouble();
                product *= uniform;
                if (product >= limit)
                    count++;
                else
                    return count;
            }
        }
        else
        {
            // the mean is big, so I assume that Poisson -> Gaussian
            double gaussian = this.rand.nextGaussian();

            // approximation to poisson distribution
            long value = (long) (this.mean + gaussian * Math.sqrt(this.mean) + 0.5);

            // Normal approximation with standard deviation sqrt(mean), rounded by adding 0.5
            // before truncating: mean 100 with a draw of 1.5 gives 115. Negative results are
            // clamped to 0.
            if(value >= 0)
            {
                return value;
            }
            else
            {
                return 0;
            }
        }
    }

    /**
     * next uniform val
     * @return uniformly distributed value
     */
    protected long nextUniform()
    {
        // Doubled before truncating, so values lie in [0, 2*mean): mean 1000 with a
        // draw of 0.3337 gives 667.
        return (long)(this.mean * 2L * rand.nextDouble());
    }
    
    /**
     * next gaussian val around the mean
     * @return gaussian distributed value
     */
    protected long nextGaussian()
    {
        double deviation = rand.nextGaussian() / 5.0;
        
        // Standard deviation is one fifth of the mean: mean 1000 with a draw of 1.0 gives 1200.
        // Not clamped; a draw below -5 yields a negative value.
        return this.mean + (long)(this.mean * deviation);
    }


   /**
    *  main method to test randomizer
    *  @param args arguments
    */
    public static void main(String[] args )
    {
        Randomizer poisson = Randomizer.newInstance(10L);
        // Prints 21 samples. Mean 10 is not below 10, so they come from the normal branch.
        for(int i = 0; i<=20; i++)
        {
            System.out.println(poisson.nextPoisson());
        }
    }

}
