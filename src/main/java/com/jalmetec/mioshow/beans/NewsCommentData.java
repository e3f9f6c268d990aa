package com.jalmetec.mioshow.beans;

import java.util.List;

public class NewsCommentData {
	public String picID; //平台返回用户的一个帖子唯一标识
	public boolean hasMoreComment;
	private List<Comment> commentList;//评论列表
	
	/**
	 * Empties the previously held list before replacing it, so any other holder of that list sees
	 * it cleared; passing the list already held stores it empty.
	 */
	public void SetCommentList(List<Comment> lst)
	{
		if(commentList!=null)
		{
			commentList.clear();
		}
		commentList = lst;
	}
		
	public List<Comment> GetCommentList()
	{
		return commentList;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
