/*
 * Collects result reference ids for one search type across pages, and reports the search complete
 * once the number of ids gathered reaches the server's total count.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.navigation.search.SearchType;

import java.util.ArrayList;
import java.util.List;

public class SearchContent {

    List<Integer> itemsReferenceIds;
    SearchType type;
    int totalCount;

    /**
     * totalCount is the server's full result count, kept fixed while further pages are
     * appended.
     */
    public SearchContent(SearchType type, int totalCount){
        this.type = type;

        this.itemsReferenceIds = new ArrayList<>();

        this.totalCount = totalCount;
    }

    /**
     * Appends the new page's ids in order without removing duplicates, and keeps this object's
     * totalCount while ignoring the page's own count.
     */
    public void parseMoreContent(SearchContent newContent){
        for(Integer id : newContent.getReferenceItems()){
            itemsReferenceIds.add(id);
        }
    }

    public void addReferenceId(int referenceId){
        this.itemsReferenceIds.add(referenceId);
    }
    public List<Integer> getReferenceItems(){
        return this.itemsReferenceIds;
    }
    public SearchType getType(){
        return this.type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isComplete(){
        // For example, a total of 45 with pages of 20, 20 and 5 becomes complete after the third
        // page, and a total of 0 is complete at once. Duplicate ids count toward the total.
        return (itemsReferenceIds.size() >= totalCount);
    }
}
