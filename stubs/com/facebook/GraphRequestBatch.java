// Stand-in for the Facebook SDK's GraphRequestBatch: Graph requests sent together.
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;

public class GraphRequestBatch extends ArrayList<GraphRequest> {

    public GraphRequestBatch(GraphRequest... requests) {
        super(Arrays.asList(requests));
    }
}
