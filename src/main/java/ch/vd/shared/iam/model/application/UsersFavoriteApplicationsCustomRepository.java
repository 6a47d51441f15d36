/*
 * Declares adding and removing one favorite application for one IUP.
 */
package ch.vd.shared.iam.model.application;

public interface UsersFavoriteApplicationsCustomRepository {

	void addFavoriteAppForIup(String iup, Long applicationId);
    void removeFavoriteForIup(String iup, Long applicationId);
}
