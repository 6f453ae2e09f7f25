// Stand-in for MultiType's Items: the list of mixed row objects an adapter shows.
package me.drakeet.multitype;

import java.util.ArrayList;

public class Items extends ArrayList<Object> {
}
