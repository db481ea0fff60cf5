/*
 * Turns grouped story lists into a two-level Book structure. Each inner list becomes one parent
 * Book, whose id, title and pictures come from the list's first element. Its child list holds one
 * Book per element, in the same order. getBookListByDTOList feeds each inner list through the
 * private adapter and collects the parents in input order.
 */
package com.renlavex.fm.news.model.biz;

import com.renlavex.fm.news.model.Book;
import com.renlavex.oauth.stories.StoryList;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Bookbiz
 * 
 */
public class BookBiz {


	/**
	 * 转换类型
	 * @param bookDTOs
	 * @return
	 */
	 private Book bookAdpter(List<StoryList> bookDTOs)  {
		Book book = new Book();
        // Every header field reads element 0, so an empty inner list throws
        // IndexOutOfBoundsException. The parent title uses getTitle, while children use getName.
        book.setBookId(bookDTOs.get(0).getId());
        book.setTitle(bookDTOs.get(0).getTitle());
        book.setPicPathIcon(bookDTOs.get(0).getPic_url());
        book.setPicPathBig(bookDTOs.get(0).getPic_url());
        book.setPicPathSmall(bookDTOs.get(0).getPic_url());
        book.setPicPathRecommend(bookDTOs.get(0).getPic_url());
        List<Book> bl = new ArrayList<Book>();
        // The loop starts at index 0, so the element that supplied the parent header also appears
        // as the first child.
        for(int i = 0;i<bookDTOs.size();i++){
        	/*
        	 * 一个book类里面可以放多个小book，属于二级分类
        	 */
        	Book b1 = new Book();
            StoryList di = bookDTOs.get(i);
            b1.setBookId(di.getId());
            b1.setTitle(di.getName());
            b1.setDesctext(di.getDescription());
            b1.setPicPathIcon(di.getPic_url());
            b1.setPicPathBig(di.getPic_url());
            b1.setPicPathSmall(di.getPic_url());
            b1.setPicPathRecommend(di.getPic_url());
            String new_hot = di.getStatus();
            // A null status throws NullPointerException here. "1" sets the new flag and "2" sets
            // the hot flag; any other value leaves both flags as Book initialises them.
            if(new_hot.equals("1")){ //new
    			b1.setNew(true);
    		}else if(new_hot.equals("2")){//hot
    			b1.setHot(true);
    		}
            String is_vip = di.getIs_vip();
    		// Banner text is copied only when is_vip is present. Then "1" gives vip true and "0"
    		// gives false, while any other value leaves vip unset. A null is_vip gives false.
    		if(is_vip!=null){
    			b1.setBanner_text(di.getDescription());
    			if(is_vip.equals("1")){ //vip
    				b1.setVip(true);
    			}else if(is_vip.equals("0")){//not vip
    				b1.setVip(false);
    			}
    		}else{
    			b1.setVip(false);
    		}
            bl.add(b1);
        }
    	book.setBookList(bl);
		return book;
	}

	// book
	public List<Book> getBookListByDTOList(List<List<StoryList>> bookDTOList,boolean isWiFi) {
		// A null or empty outer list returns null, not an empty list, so callers must check for
		// null.
		List<Book> bookList = null;
		if (bookDTOList != null && bookDTOList.size() > 0) {
			bookList = new ArrayList<Book>();
			for (List<StoryList> bookDTO : bookDTOList) {
				bookList.add(bookAdpter(bookDTO));
			}
		}
		return bookList;
	}

}
