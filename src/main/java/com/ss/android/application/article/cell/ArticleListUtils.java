/*
 * Merges newly loaded feed cells with cached ones. mergeFeed walks a new cell list and reuses
 * cached CellRef and Article objects, so each id maps to one shared object that is updated in
 * place. mergeListsWithOrder joins two lists by cellId, drops from one list the cells already
 * present in the other, and can change the input lists in place.
 */
package com.ss.android.application.article.cell;

import com.ss.android.utils.kit.cache.SimpleCache;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ArticleListUtils {

    /**
     * Null or empty input gives an empty list. Non-article cells pass through unchanged, while
     * article cells are kept only when their cellType is 0.
     */
    public static List<CellRef> mergeFeed(SimpleCache<String, CellRef> itemMap,
        SimpleCache<String, Article> articleMap, List<CellRef> cellList) {
        List<CellRef> list = new ArrayList<>();
        if (cellList != null && !cellList.isEmpty()) {
            for (CellRef cur : cellList) {
                if (!cur.isArticle()) {
                    list.add(cur);
                } else {
                    CellRef old = itemMap.get(cur.cellId);
                    // A cached cell of a different cellType counts as absent and gets replaced in
                    // itemMap.
                    if (old != null && old.cellType != cur.cellType) {
                        old = null;
                    }

                    if (cur.cellType == 0) {
                        if (old == null) {
                            String aId = cur.article.getKey();
                            Article a = articleMap.get(aId);
                            // A first-seen article is cached as it is. An article already cached
                            // under the same key is updated through copyFrom and wrapped in a new
                            // CellRef, so the cached Article object is the one that ends up in the
                            // list.
                            if (a == null || a == cur.article) {
                                articleMap.put(aId, cur.article);
                            } else {
                                a.copyFrom(cur.article);
                                CellRef tmp = new CellRef(cur.cellKey, cur.sortKey, a);
                                mergeItem(tmp, cur);
                                cur = tmp;
                            }
                            itemMap.put(cur.cellId, cur);
                            list.add(cur);
                        } else {
                            // The cached CellRef and its article are updated from the new cell,
                            // and the cached instance is returned in place of the new one.
                            mergeItem(old, cur);
                            old.article.copyFrom(cur.article);
                            list.add(old);
                        }
                    }
                }
            }
        }
        return list;
    }

    private static void mergeItem(CellRef old, CellRef cur) {
        CellRef.copyFrom(old, cur);
    }


    public static List<CellRef> mergeLists(List<CellRef> leftList, List<CellRef> rightList) {
        return mergeListsWithOrder(leftList, rightList, true);
    }

    /**
     * 按cellId去除leftList与rightList之间重复的cell
     */
    public static List<CellRef> mergeListsWithOrder(List<CellRef> leftList, List<CellRef> rightList, boolean frontList) {
        // With frontList true, leftList is the base: it is deduplicated in place, and the returned
        // list holds only rightList cells whose cellId is not in leftList. With frontList false,
        // the returned rightList is deduplicated, and leftList is cut down in place to its cells
        // not found in rightList. For example, with frontList true, left [A,B] and right [B,C]
        // return [C].
        List<CellRef> result = new ArrayList<>();
        // A null or empty rightList returns a new empty list and leaves leftList untouched; a null
        // or empty leftList returns rightList itself.
        if (rightList == null || rightList.isEmpty()) {
            return result;
        }
        if (leftList == null || leftList.isEmpty()) {
            return rightList;
        }

        HashMap<String, CellRef> map = new HashMap<>();
        List<CellRef> top = null, bottom = null;

        if (!frontList) {
            top = leftList;
            bottom = rightList;
        } else {
            top = rightList;
            bottom = leftList;
        }

        Iterator<CellRef> it = bottom.iterator();
        while (it.hasNext()) {
            CellRef cell = it.next();
            // For each bottom cell where isCell1001 is true, top cells with the same payloadId but
            // a different sortKey are removed from the top list itself.
            if (cell.isCell1001()) {
                Iterator<CellRef> iterator = top.iterator();
                while (iterator.hasNext()) {
                    CellRef old = iterator.next();
                    if (old.payloadId == cell.payloadId && old.sortKey != cell.sortKey) {
                        iterator.remove();
                    }
                }
            }
        }

        it = bottom.iterator();
        while (it.hasNext()) {
            CellRef cell = it.next();
            if (!StringUtils.isEmpty(cell.cellId)) {
                if (!map.containsKey(cell.cellId)) {
                    map.put(cell.cellId, cell);
                } else {
                    // Later duplicates within the bottom list are removed in place, and the first
                    // occurrence stays.
                    it.remove();
                }
            }
        }

        for (CellRef cell : top) {
            String cellId = cell.cellId;
            if (!StringUtils.isEmpty(cellId) && map != null) {
                if (!map.containsKey(cellId)) {
                    // Putting top ids into the map also drops repeats within the top list. Cells
                    // with an empty cellId are always kept.
                    map.put(cellId, cell);
                    result.add(cell);
                }
            } else {
                result.add(cell);
            }
        }

        if (frontList) {
            rightList = result;
        } else {
            leftList.clear();
            leftList.addAll(result);
        }

        return rightList;
    }

    /**
     * Matches detail types 5 and 6, the pair that Article.isVideo treats as video.
     */
    public static boolean isVideoArticleType(int articleType) {
        return articleType == Article.DETAIL_TYPE_VIDEO || articleType == Article.DETAIL_TYPE_IMAGE_ANIMATION;
    }
}
