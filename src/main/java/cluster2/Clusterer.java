/*
 * Splits items into connected groups over a weighted edge list and scores the grouping. Each edge
 * row is [node, node, weight], with node ids stored as doubles. An edge joins its ends when its
 * weight is at most threshold times the largest weight, or, with the flag constructor, when its
 * flag is set. buildClusters walks the graph through the shared queue and collectConnected,
 * turning each group into a ClusterResult. computeScores and getClusters read those results, so
 * buildClusters must run first. The edge-used array is the dataset's own, so marks set here show
 * in the dataset.
 */
package cluster2;

import java.util.ArrayList;

import launch.RunOptions;

public final class Clusterer
{
    private ArrayList queue = new ArrayList();
    private double[][] edges;
    private FloatVector[] items;
    private ArrayList[] neighbors;
    private double threshold;
    /**
     * Only raised, never reset, so a second buildClusters call keeps the largest weight seen so
     * far; if every weight is 0 or less it stays 0.
     */
    private double maxWeight = 0;
    private ClusterResult[] clusters;
    private ArrayList[] clusterIds;
    private boolean useFixed = false;
    private boolean[] fixedFlags;
    private boolean[] edgeUsed;
    private ClusterDataset dataset;
    private RunOptions config;
    
    public Clusterer(ClusterDataset dataset, RunOptions config)
    {
        this.dataset = dataset;
        edges = dataset.matrix;
        items = dataset.vectors;
        neighbors = dataset.groups;
        clusters = dataset.clusters;
        threshold = dataset.scale;
        edgeUsed = dataset.active;
        this.config = config;
    }
    
    public Clusterer(ClusterDataset dataset, boolean[] flags, RunOptions config)
    {
        this.dataset = dataset;
        fixedFlags = flags;
        useFixed = true;
        edges = dataset.matrix;
        items = dataset.vectors;
        neighbors = dataset.groups;
        // With a zero threshold, only flagged edges or edges weighing 0 or less join items.
        threshold = 0;
        edgeUsed = dataset.active;
        this.config = config;
    }
    
    public final void buildClusters(boolean groupedMode)
    {
        boolean[] visited = new boolean[items.length];
        for(int i = 0; i < visited.length; i++) 
            visited[i] = false;
        
        int start = 0;
        ArrayList clusterData = new ArrayList();
        ArrayList clusterLabels = new ArrayList();
        ArrayList clusterNames = new ArrayList();
        ArrayList clusterBlocks = new ArrayList();

        int maxGroup = 0;
        for(int i = 0; i < edges.length; i++)
        {
            if(edges[i][2] > maxWeight)
                maxWeight = edges[i][2];
        }

        ArrayList rows;
        ArrayList names;
        ArrayList groupedNames;
        ArrayList groupedBlocks;
        // Each unvisited start index seeds a new group, so an item with no joining edge forms a
        // group of one. Example: edges (0,1,2), (1,2,5), (3,4,1) with threshold 0.5 give maxWeight
        // 5 and cutoff 2.5. The groups are {0,1}, {2} and {3,4}; starts 1 and 4 are skipped as
        // already visited.
        while(start < items.length)
        {
            if(visited[start])
            {
                start++;
                continue;
            }
            queue.add(Integer.valueOf(start));
            // Fills queue with start plus every node reached through qualifying edges, each once.
            collectConnected(start, -1);
            
            rows = new ArrayList();
            names = new ArrayList();
            groupedNames = new ArrayList();
            groupedBlocks = new ArrayList();
            for(int i = 0; i < queue.size(); i++)
            {
                int index = Integer.valueOf(queue.get(i).toString()).intValue();
                
                if(!groupedMode)
                {
                    double[] row = new double[items[index].values.length];
                    for(int j = 0; j < row.length; j++)
                        row[j] = items[index].values[j];
                    rows.add(row);
                }
                else
                {
                    // one row per grouped entry, prefixed with the item index
                    for(int j = 0; j < neighbors[index].size(); j++)
                    {
                        // Item 7 with values [0.5, 1.2] and three grouped entries adds [7, 0.5,
                        // 1.2] three times.
                        double[] row = new double[items[index].values.length + 1];
                        row[0] = index;
                        for(int k = 1; k < row.length; k++)
                            row[k] = items[index].values[k-1];
                        
                        int groupedIndex = Integer.valueOf(neighbors[index].get(j).toString()).intValue();
                        String[] labelFields = config.samples[groupedIndex].getLabel().split(",");
                        int groupId;
                        // With config.groupedMode on, maxGroup tracks the largest integer before
                        // the first comma of the grouped samples' labels; a label that doesn't
                        // start with an integer throws NumberFormatException.
                        if((config.groupedMode) && (groupId = Integer.valueOf(labelFields[0])) > maxGroup)
                            maxGroup = groupId;
                        rows.add(row);
                        groupedNames.add(neighbors[index].get(j).toString());
                    }
                }
                visited[index] = true;
            }
            
            clusterBlocks.add(groupedBlocks);
            clusterData.add(rows);
            clusterLabels.add(names);
            clusterNames.add(groupedNames);
            // Clearing the queue lets the next start begin an empty group, while reached nodes
            // stay marked visited.
            queue.clear();
            start++;
        }

        // One ClusterResult per group, ordered by each group's starting index.
        clusters = new ClusterResult[clusterData.size()];
        for(int i = 0; i < clusters.length; i++)
        {
            clusters[i] = new ClusterResult((ArrayList)clusterData.get(i), 
                    (ArrayList)clusterLabels.get(i), (ArrayList)clusterNames.get(i), 
                    (ArrayList)clusterBlocks.get(i));

            if(config.groupedMode)
            {
                clusterIds = new ArrayList[maxGroup];
                if(groupedMode)
                {
                    for(int j = 0; j < clusters[i].values.size(); j++)
                    {
                        String[] groupData = clusters[i].values.get(j).toString().split(",");
                        int groupId = Integer.valueOf(groupData[0]).intValue();
                        // Group ids are 1-based: id g is stored at slot g-1.
                        if(clusterIds[(groupId - 1)] == null) 
                            clusterIds[(groupId - 1)] = new ArrayList();
                        clusterIds[(groupId - 1)].add(Integer.valueOf(groupId));
                    }
                }
            }
        }
        this.queue.clear();
    }
    
    // Follows every edge of nodeId (except the one back to exclude) whose weight is within
    // the threshold or that is fixed, queueing the reached nodes not queued yet and marking the
    // edges used.
    private boolean collectConnected(int nodeId, int exclude)
    {
        // Each reached node scans all edges, so a walk costs edges times reached nodes, and
        // recursion depth grows with path length. Both ends of every edge are tested, so links are
        // undirected. With exclude at -1 at the root, no edge is skipped.
        for(int j = 0; j < edges.length; j++)
        {
            // Skips the edge leading straight back to the caller; a cycle ends at a queued node.
            if((((int) edges[j][0] == nodeId) && ((int) edges[j][1] == exclude)) ||
                ((((int) edges[j][1] == nodeId) && ((int) edges[j][0] == exclude))))
                continue;
            
            if(((int) edges[j][0] != nodeId) && ((int) edges[j][1] != nodeId))
                continue;
            
            if(((int) edges[j][0] == nodeId) && ((edges[j][2] <= (threshold * maxWeight)) ||
                (useFixed && fixedFlags[j])))
            {
                edgeUsed[j] = true;
                if(!queue.contains(Integer.valueOf((int)edges[j][1])))
                {
                    queue.add(Integer.valueOf((int)edges[j][1]));
                    collectConnected((int) edges[j][1], nodeId);
                }
            }
            if(((int) edges[j][1] == nodeId) && ((edges[j][2] <= (threshold * maxWeight)) ||
                (useFixed && fixedFlags[j])))
            {
                edgeUsed[j] = true;
                if(!queue.contains(Integer.valueOf((int)edges[j][0])))
                {
                    queue.add(Integer.valueOf((int)edges[j][0]));
                    collectConnected((int) edges[j][0], nodeId);
                }
            }
        }
        // The result is always false.
        return false;
    }
    
    public final void computeScores(boolean groupedMode)
    {
        // First pass finds the highest group id, read as the integer before the first comma in the
        // name of each term's sample.
        int maxGroup = 0;
        for(int i = 0; i < clusters.length; i++)
        {
            for(int j = 0; j < clusters[i].terms.size(); j++)
            {
                String[] groupData = config.samples[Integer.valueOf(clusters[i].terms.get(j).toString()).intValue()].getName().split(",");
                int groupId = Integer.valueOf(groupData[0]).intValue();
                if(groupId > maxGroup)
                    maxGroup = groupId;
            }
        }
        
        // For names "2,x", "1,y" and "2,z", maxGroup is 2, slot 0 gets [1] and slot 1 gets [2, 2];
        // an id below 1 falls outside the array.
        clusterIds = new ArrayList[maxGroup];
        for(int i = 0; i < clusters.length; i++)
        {
            for(int j = 0; j < clusters[i].terms.size(); j++)
            {
                String[] groupData = config.samples[Integer.valueOf(clusters[i].terms.get(j).toString()).intValue()].getName().split(",");
                int groupId = Integer.valueOf(groupData[0]).intValue();
                if(clusterIds[(groupId - 1)] == null) 
                    clusterIds[(groupId - 1)] = new ArrayList();
                clusterIds[(groupId - 1)].add(Integer.valueOf(groupId));
            }
        }
        ClusterEvaluator eval = new ClusterEvaluator(clusterIds, clusters, config);
        
        double[] scoreValues = eval.computeFScore();
        // computeFScore returns F-score, precision and recall in that order.
        dataset.precisionSum = scoreValues[1];
        // The dataset fields are overwritten with this run's scores, not added to.
        dataset.recallSum = scoreValues[2];
        dataset.fSum = scoreValues[0];
        dataset.nmiSum = eval.computeNmi();
        dataset.ariSum = eval.computeAdjustedRandIndex();
    }
    
    public final ClusterResult[] getClusters()
    {
        return clusters;
    }
}
