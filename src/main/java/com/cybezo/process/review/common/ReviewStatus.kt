/*
 * Lists the states a review can be in; unlike an approval, a review can also be Back.
 */
package com.cybezo.process.review.common

enum class ReviewStatus {
    Reviewing, Passed, Rejected, Back, Closed, Invalid
}
