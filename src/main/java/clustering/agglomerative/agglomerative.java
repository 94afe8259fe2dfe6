package clustering.agglomerative;

import cluster2.ClusterDataset;
import cluster2.ClusterResult;
import cluster2.Clusterer;
import cluster2.SampleData;

import java.util.ArrayList;
import java.util.StringTokenizer;

import launch.Run;
import launch.RunOptions;

public class agglomerative {

    //our original dataset
    private SampleData [] instances;
    
    //a list of cluster assignments
    //for each level
    private ArrayList [] levels;
    
    private int clusterCount = 1;
    
    //the level of the agglomeration
    //for the final clustering
    private int level = 0;
    
    /**
     * 1 single, 2 complete, 3 average, any other value uses squared error growth.
     */
    private int linkage = 1;
           
    //allocate one level for the initial clustering and
    //one for each agglomeration needed to reach clusterCount clusters
    private agglomerative(SampleData [] data, int clusterCount, int linkage, RunOptions opts){
        
        // Each instance is named by its index, as clusterData does, so terms hold sample indices.
        instances = new SampleData[ data.length ];
        for( int i = 0; i < data.length; i++ )
            instances[i] = new SampleData( data[i].getValues(), String.valueOf( i ) );
        this.clusterCount = clusterCount;
               
        // One level holds the singletons and each of the n - clusterCount merges adds one more.
        // For example, 35 instances and clusterCount = 3 give 33 levels. A clusterCount above n +
        // 1 makes the size negative and the allocation throws.
        levels = new ArrayList[ instances.length - (clusterCount-1) ];        
        
        for( int i = 0; i < levels.length; i++ )
            levels[i] = new ArrayList();
        
        //create a cluster for each instance to start
        //at the level 0
        for( int i = 0; i < instances.length; i++ ){
            
            ClusterResult cr = new ClusterResult();
            cr.addEntry( i );
            
            levels[0].add( cr );
            
        }
        
        //default linkage method is complete
        this.linkage = 2;
        
    }
    
    public agglomerative(){}
        
    public final ClusterResult [] clusterData( ClusterDataset data, int clusterCount, int linkage, boolean randomize, RunOptions opts ){
        
        ArrayList d = new ArrayList();
        
        int [] indices = new int[ data.getNumClusters() ];
        
        // Each row is one wider than the feature vector because element 0 of every item carries
        // its row index.
        double [][] v = new double[ data.vectors.length ][ data.vectors[0].getValues().length+1 ];
        
        String [] strings = new String[ data.getNumClusters() ];
                       
        for( int i = 0; i < data.clusters.length; i++ ){
            
            for( int x = 0; x < data.clusters[i].terms.size(); x++ ){
                
                String value = data.clusters[i].terms.get(x).toString();
                double [] item = (double[])data.clusters[i].ids.get(x);
                int index = (int)item[0];
                
                v[ index ] = item;
                
                // Element 0 is the index, so only the remaining elements become features.
                float[] nums = new float[ item.length-1 ];
                
                for( int n = 1; n < item.length; n++ )
                    nums[n-1] = (float)item[n];
                
                // Maps a term id to its row in v, which is used below to recover the original
                // vector.
                indices[ Integer.valueOf(data.clusters[i].terms.get(x).toString()) ] = index;
                
                d.add( new SampleData( nums, value ) );
                
            }
            
        }
                
        instances = new SampleData[ d.size() ];
        
        for( int i = 0; i < d.size(); i++ ){
        
            instances[i] = (SampleData) d.get(i);
        
        }        
        
        String [] sample = new String[ data.getNumClusters() ];            
        
        for( int i = 0; i < data.groups.length; i++ ){
        
            for( int x = 0; x < data.groups[i].size(); x++ ){

                int index = Integer.valueOf( data.groups[i].get(x).toString() );                

                // Only the text before the first comma of the sample is kept.
                sample[ index ] = String.valueOf( new StringTokenizer(opts.samples[ index ].toString(), ",").nextToken()  );

                strings[ index ] = opts.samples[ index ].toString();
                
            }

        }
        
        this.clusterCount = clusterCount;
        
        // The sizing and the level 0 setup repeat the private constructor, because this path fills
        // instances from the dataset rather than from the options.
        levels = new ArrayList[ instances.length - (clusterCount-1) ];        
        
        for( int i = 0; i < levels.length; i++ )
            levels[i] = new ArrayList();
        
        //create a cluster for each instance to start
        //at the level 0
        for( int i = 0; i < instances.length; i++ ){
            
            ClusterResult cr = new ClusterResult();
            cr.addEntry( i );
            
            levels[0].add( cr );
            
        }
        
        this.linkage = linkage;
        
        ClusterResult [] r = agglomerate();
        
        //fix the terms and ids to match the original dataset
        for( int i = 0; i < r.length; i++ ){
        
            ArrayList ids = new ArrayList();
            ArrayList ts = new ArrayList();
            ArrayList values = new ArrayList();
            ArrayList cids = new ArrayList();
        
        
            for( int x = 0; x < r[i].terms.size(); x++ ){
            
                int id = Integer.valueOf(r[i].terms.get(x).toString());
                
                ids.add( id  );                
                ts.add( strings[id]  );
                
                double [] vod = new double[ v[indices[id]].length ];
                
                // Starting at 1 leaves vod[0] at zero, and only the feature part is copied.
                for( int n = 1; n < v[indices[id]].length; n++ )
                    vod[n] = v[indices[id]][n];
                
                values.add(vod);
                cids.add( indices[id] );
                                
            }
            
            r[i] = new ClusterResult( values, ts, ids );
            
        }
        
        // Every active flag is cleared before returning.
        for( int i = 0; i < data.active.length; i++ )
            data.active[i] = false;
        
        return r;
        
    }    
        
    public static void main(String[] args) {

        RunOptions opts = new RunOptions();
        opts.parse( args );  
        //load the samples of our dataset
       Run l = new Run();
       
       opts.samples = l.loadSamples( opts );
       
       System.out.println( opts.samples.length + " " + opts.clusterCount  );
       
       // The linkage is fixed at 2 here, and the constructor also sets complete linkage whatever
       // is passed.
       agglomerative ag = new agglomerative( opts.samples, opts.clusterCount, 2, opts );

       ClusterResult [] res = ag.agglomerate();
       
       ClusterDataset data = new ClusterDataset();
       data.clusters = res;
              
       Clusterer c = new Clusterer( data, opts );

       c.computeScores( false );
       
       System.out.println( data.precisionSum + " " + data.recallSum + " " + data.fSum + " " + data.nmiSum );
       
    }
    
    private ClusterResult [] agglomerate(){
    
        //build an adjacentcy matrix using the given linakge method
        //col, row
        float [][] similarity = new float[ instances.length ][ instances.length ];
        
        //first build our similarty matrix
        //from the euclidean distances of the instances
        for( int i = 0; i < instances.length; i++ )
            for( int x = i+1; x < instances.length; x++ )
                similarity[i][x] = similarity[x][i] = euclideanDistance(instances[i].getValues(), instances[x].getValues());

        // Each merge returns a new matrix one row and column smaller, so current always matches
        // the cluster count of the current level.
        float [][] current = similarity;
       
        //continue to agglomerate until there is 
        //clusterCount clusters left
        //ie. 35 original and clusterCount = 3
        //meaning 3 clusters remain
        //35 - 3 = 32 agglomerations performed

        for( int i = instances.length; i > clusterCount; i-- ){            

            
            //locate the closest pair in our matrix with two distinct indexes
            float closest = Float.MAX_VALUE;        
            
            int col = 0, row = 0;
        
            // Only the upper triangle is scanned. With ties, the first pair met in row order wins,
            // because the test is a strict less than.
            for( int m = 0; m < current.length; m++ )
                for( int mm = m+1; mm < current.length; mm++ )
                    if( m != mm && current[m][mm] < closest ){
                        closest = current[m][mm];
                        row = m;
                        col = mm;
                    }

            //increment the agglomeration level,
            //the cluster at col is merged into the one at row
            current = agglomerate( current, col, row );

        }
            
        // After the loop, level equals n - clusterCount, which is the last level filled.
        ClusterResult [] results = new ClusterResult[ levels[level].size() ];

        //copy the result from this level to our arrays
        //so we can return it            
        for( int x = 0; x < levels[level].size(); x++ ){
        
            ClusterResult c = (ClusterResult)levels[level].get(x);
            
            for( int y = 0; y < c.ids.size(); y++ ){
                // values and terms are appended in the same order as ids, so the three lists line
                // up by position.
                c.values.add( instances[ Integer.valueOf(c.ids.get(y).toString()) ].toString() );
                c.terms.add( instances[ Integer.valueOf(c.ids.get(y).toString()) ].getName() );
            }
            
            results[x] = c;
            
        }
        
        return results;       
                        
    }
    
    //agglomerates the two clusters represented by the
    //col and row index, to the next level, and returns
    //the distance matrix of the new level
    private float [][] agglomerate( float [][] current, int col, int row ){
    
        //advance a level
        for( int n = 0; n < levels[level].size(); n++ )
            levels[level+1].add( levels[level].get(n) );
        
        level++;

        ClusterResult cola = (ClusterResult) levels[level].get( col );
        ClusterResult rowa = (ClusterResult) levels[level].get( row );
              
        //actually perform the clustering and store the result
        //merge the two objects        
        for( int i = 0; i < cola.ids.size(); i++ )
            rowa.addEntry( cola.ids.get(i));

        levels[level].remove(row);
        levels[level].add( row, rowa );                
        // col is always greater than row here, so removing col afterwards does not shift the
        // merged cluster at row.
        levels[level].remove( col );
 
        //next build our new simiarity matrix
        float [][] next = new float[ current.length-1 ][ current.length-1 ];
 
        //copy records over (thats easy!)
        int m_a = 0, m_b = 0;
        // m_a and m_b are the row and column in the smaller matrix. They step back by one when the
        // removed index col is passed, so every later index shifts down.
        for( int m = 0; m < current.length; m++, m_a++ ){
            m_b = m_a + 1;
            for( int mm = m+1; mm < current.length; mm++, m_b++ ){
            
                if( m == mm )
                    continue;

                if( m == col ){
                    m_a--;
                    break;
                }
                else if( mm == col ){                
                    m_b--;
                    continue;
                }                   

                // Distances between clusters that are not the merged one are copied unchanged into
                // both triangles.
                if( m != row && mm != row ){
                    next[m_a][m_b] = current[m][mm];
                    next[m_b][m_a] = current[m][mm];                
                }
                else {

                    // Only the merged cluster's distances, to clusters before and after it, are
                    // recomputed, and for it only next[m_a][m_b] is written.
                    ClusterResult a = (ClusterResult) levels[level].get( m_a );
                    ClusterResult b = (ClusterResult) levels[level].get( m_b );

                    float min = Float.MAX_VALUE;
                    // Float.MIN_VALUE is the smallest positive float, not the most negative one.
                    // If every pair is at distance zero, max stays at that tiny positive value.
                    float max = Float.MIN_VALUE;
                    float average = 0f;

                    //single, complete and average linkage (1 to 3)
                    //use the distances between the points
                    if( linkage < 4 ){                           

                        for( int g = 0; g < a.ids.size(); g++ ){

                            for( int gg = 0; gg < b.ids.size(); gg++ ){

                                int i = Integer.valueOf( a.ids.get(g).toString() );
                                int x = Integer.valueOf( b.ids.get(gg).toString() );

                                float distance = euclideanDistance(instances[i].getValues(), instances[x].getValues());

                                //for single linage
                                if( min > distance )
                                    min = distance;
                                //for complete lianage
                                if( max < distance )
                                    max = distance;
                                //for average linkage
                                average += distance;

                            }

                        }

                        //for average linkage
                        average /= (a.ids.size()*b.ids.size());

                    }                       

                    // Linkage 1 is single, 2 is complete and 3 is average. Any other value uses
                    // the squared error increase computed below.
                    if( linkage == 1 )
                        next[m_a][m_b] = min;
                    else if( linkage == 2 )
                        next[m_a][m_b] = max;
                    else if( linkage == 3 )
                        next[m_a][m_b] = average;  
                    else {

                        float aSum = 0f, bSum = 0f, combined = 0f;

                        //compute the centroids of the cluster
                        float [] aCentroid = new float[ instances[0].getValues().length ];
                        float [] bCentroid = new float[ instances[0].getValues().length ];
                        float [] combinedCentroid = new float[ instances[0].getValues().length ];

                        //compute the centroid of a
                        for( int n = 0; n < a.ids.size(); n++ ){

                            int i = Integer.valueOf( a.ids.get(n).toString() );

                            for( int g = 0; g < instances[i].getValues().length; g++ )
                                aCentroid[g] += instances[i].getValues()[g];                                

                        }

                        //compute the centroid of b
                        for( int n = 0; n < b.ids.size(); n++ ){

                            int i = Integer.valueOf( b.ids.get(n).toString() );

                            for( int g = 0; g < instances[i].getValues().length; g++ )
                                bCentroid[g] += instances[i].getValues()[g];                                

                        }

                        //compute the combined centroid and average all three
                        for( int n = 0; n < combinedCentroid.length; n++ ){

                            combinedCentroid[n] = aCentroid[n]+bCentroid[n];

                            // Sums become means here. Dividing the summed coordinates by the
                            // combined size gives the merged centroid.
                            combinedCentroid[n] /= (a.ids.size() + b.ids.size());
                            aCentroid[n] /= a.ids.size();
                            bCentroid[n] /= b.ids.size();                            

                        }                            

                        //compute the sum of within cluster error for a
                        for( int n = 0; n < a.ids.size(); n++ ){

                            double aSample = 0.0, bSample=0.0;

                            int i = Integer.valueOf( a.ids.get(n).toString() );

                            for( int g = 0; g < instances[i].getValues().length; g++ ){

                                aSample += Math.pow( (instances[i].getValues()[g] - aCentroid[g]), 2 );
                                bSample += Math.pow( (instances[i].getValues()[g] - combinedCentroid[g]), 2 );

                            }

                            aSum += aSample;
                            combined += bSample;

                        }

                        //compute the sum of within cluster error for b
                        for( int n = 0; n < b.ids.size(); n++ ){

                            double bSample = 0.0, cSample = 0.0;

                            int i = Integer.valueOf( b.ids.get(n).toString() );

                            for( int g = 0; g < instances[i].getValues().length; g++ ){                       

                                bSample += Math.pow( (instances[i].getValues()[g] - bCentroid[g]), 2 );
                                cSample += Math.pow( (instances[i].getValues()[g] - combinedCentroid[g]), 2 );

                            }

                            bSum += bSample;
                            combined += cSample;

                        }                            

                        // This is the growth in squared error caused by the merge. For example,
                        // one-dimensional points 0 and 2 each have an error of 0 alone. Their
                        // merged centroid is 1, so the error becomes 1 + 1 = 2.
                        next[m_a][m_b] = (combined-(aSum+bSum));

                    }

                }           

            }
        }

        return next;

    }
    
    /**
     * Only the length of a is walked, so d must be at least as long as a.
     */
    private static float euclideanDistance( float [] a, float [] d ){
    
        float sum = 0f;
        
        for( int i = 0; i < a.length; i++ )
            sum += Math.pow( (a[i]-d[i]), 2 );
                
        return (float)Math.sqrt(sum);
        
    }
    
}
