// Stand-in for the LikeButton library (com.like); no registry serves it. A small working heart toggle.
package com.like;

/** Told when the user taps a {@link LikeButton} (not when setLiked is called). */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
