/*
 * Maintains favourite rows with JPQL through the injected entity manager, each call running in a
 * transaction from the class annotation. Adding first counts the rows for the IUP and application
 * and persists only when there are none, so repeated calls leave a single row. Removal deletes by
 * query without loading the entities.
 */
package ch.vd.shared.iam.model.application;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.transaction.annotation.Transactional;

/**
 * Implémentation de {@link UsersFavoriteApplicationsCustomRepository}, jointe par Spring Data à {@link UsersFavoriteApplicationsRepository}.
 */
@Transactional
public class UsersFavoriteApplicationsCustomRepositoryImpl implements UsersFavoriteApplicationsCustomRepository {

	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Ajoute l'application aux favoris de l'utilisateur, si elle n'y est pas déjà.
	 */
	@Override
	public void addFavoriteAppForIup(String iup, Long applicationId) {
		// A count query always returns one Long, so comparing it with 0 is enough to detect an
		// existing favourite.
		final Long count = entityManager.createQuery("select count(f) from UsersFavoriteApplications f where f.iup = :iup and f.iamApplication.id = :applicationId", Long.class)
				.setParameter("iup", iup)
				.setParameter("applicationId", applicationId)
				.getSingleResult();
		if (count == 0) {
			final UsersFavoriteApplications favorite = new UsersFavoriteApplications();
			favorite.setIup(iup);
			// getReference ties the favourite to the application by id without loading the
			// application.
			favorite.setIamApplication(entityManager.getReference(IamApplication.class, applicationId));
			entityManager.persist(favorite);
		}
	}

	/**
	 * Retire l'application des favoris de l'utilisateur.
	 */
	@Override
	public void removeFavoriteForIup(String iup, Long applicationId) {
		// A bulk delete bypasses the persistence context, so favourites already loaded in it are
		// not updated by this call.
		entityManager.createQuery("delete from UsersFavoriteApplications f where f.iup = :iup and f.iamApplication.id = :applicationId")
				.setParameter("iup", iup)
				.setParameter("applicationId", applicationId)
				.executeUpdate();
	}
}
